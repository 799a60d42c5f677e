/*
 * Lists every FunType constant once, in declaration order, filled at class load; getFunTypes
 * returns that same shared list on each call.
 */
package beauty;

import com.weldefen.teameet.beauty_api.enumerate.FunType;

import java.util.ArrayList;
import java.util.List;

public class FunTypeRegistry {
    private static final List<FunType> funTypes = new ArrayList<>();
    static {
        for (FunType funType : FunType.values()) {
            funTypes.add(funType);
        }
    }

    public static List<FunType> getFunTypes() {
        return funTypes;
    }
}
