/*
 * Empty serializable base type so subclasses can fill Event's params field.
 */
package com.telnevio.weldefen.main.data.statistic.entity.params;

import java.io.Serializable;

public class BaseParams implements Serializable {

    private static final long serialVersionUID = 3751789454900608977L;

    public BaseParams() {
    }
}
