package com.calridor.express;

/**
 * Validates an input.
 */
public interface Validator {

    /**
     * Returns true if the validated value is valid; otherwise, it returns false.
     * @return
     */
    boolean isValid();

}
