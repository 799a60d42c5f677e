package app.belvavan;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;

public interface PelriRiaModel {

    /**
     * Must not return null; getEffectParams carries no such annotation.
     */
    @NonNull
    PelriRiaType getPelriRiaType();

    String getEffectParams();

}
