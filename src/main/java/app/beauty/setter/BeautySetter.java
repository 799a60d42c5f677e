package app.beauty.setter;

import androidx.annotation.NonNull;

import com.evtanix.beauty.HexinBeautySdk;

/**
 * Applies one beauty setting to the SDK.
 */
public interface BeautySetter {
    /**
     * @param value 强度值【0, 1】
     * @return the SDK's code, 0 on success
     */
    int apply(@NonNull HexinBeautySdk sdk, float value);
}
