/*
 * Contract for a type that exposes a list of Busy windows.
 */
package com.garnorex.sdk.model;

import java.util.List;

public interface FreeBusy {
    List<Busy> getBusy();
}
