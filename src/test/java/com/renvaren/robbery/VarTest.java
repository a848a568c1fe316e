/*
 * Checks that Var.IsValid rejects null, the empty string and a run of X characters, and accepts a
 * filled-in id.
 */
package com.renvaren.robbery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VarTest {
    @Test
    public void onlyAFilledInIdIsValid() {
        assertFalse(Var.IsValid(null));
        assertFalse(Var.IsValid(""));
        assertFalse(Var.IsValid("XXXXXXXXXXXXXX"));
        assertTrue(Var.IsValid("ca-app-pub-1234/5678"));
    }
}
