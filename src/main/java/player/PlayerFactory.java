/*
 * Turns a core type into a ready wrapper player: the static map picks a core class, which is
 * instantiated reflectively and wrapped in TmtPlayer. A null type, an unmapped type or a failed
 * instantiation each log an error and return null, so callers must check the result.
 */
package player;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.player.PlayerCoreType;

import player2.BasePlayer;
import player2.IjkPlayer;
import player2.SystemPlayer;

import java.util.HashMap;
import java.util.Map;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

/**
 * 播放器工厂类，封装播放器的创建
 */

public class PlayerFactory {

    /**
     * Only MEDIA_PLAYER and HXL_MEDIA_PLAYER are registered; any other type takes the unsupported
     * branch.
     */
    private static Map<PlayerCoreType, Class<? extends BasePlayer>> playerClasses = new HashMap<>();

    static {
        playerClasses.put(PlayerCoreType.MEDIA_PLAYER, SystemPlayer.class);
        playerClasses.put(PlayerCoreType.HXL_MEDIA_PLAYER, IjkPlayer.class);
    }

    /**
     * 获取播放器，传入参数：{@link PlayerCoreType} 对应的播放器实例
     *
     * @param playerCoreType 播放器类型
     * @return 对应的播放器实例
     */
    public static Player create(@NonNull PlayerCoreType playerCoreType) {
        String errorMsg;
        if (playerCoreType == null) {
            errorMsg = "create() | playerCoreType is null";
        } else {
            Class<? extends BasePlayer> clazz = playerClasses.get(playerCoreType);
            if (clazz != null) {
                try {
                    // Reflective creation needs an accessible no-argument constructor in the core
                    // class.
                    BasePlayer instance = clazz.newInstance();
                    return new TmtPlayer(instance);
                } catch (Exception e) {
                    // The full stack trace string becomes the logged message.
                    errorMsg = ExceptionUtils.getStackTraceString(e);
                }
            } else {
                errorMsg = "create() | no supported playerCore when playerCoreType=" + playerCoreType;
            }
        }

        FileLogger.error("TMTPlayerFactory", errorMsg);
        return null;
    }
}
