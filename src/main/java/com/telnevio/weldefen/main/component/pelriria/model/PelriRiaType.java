/*
 * Kinds of effect group a PelriRiaGroup can carry, including NONE.
 */
package com.telnevio.weldefen.main.component.pelriria.model;

public enum PelriRiaType {
    NONE,
    CELEBRITY,       // 成为明星
    ALNOTIX,     // 让照片更风格化
    FREE_CREATIVE   // 自由创作
}
