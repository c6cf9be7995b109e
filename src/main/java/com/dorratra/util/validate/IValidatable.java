package com.dorratra.util.validate;

/**
 * Something that checks its own contents.
 */
public interface IValidatable {
    /** Validates with no constraints. */
    public void IValidatable_validate() throws ValidationException;

    /** Validates under the given KValidationConstants flags. */
    public void IValidatable_validate(int validationConstraints) throws ValidationException;
}
