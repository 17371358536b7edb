package com.dralatec.traceback;

import com.dralatec.traceback.i.j;

import java.util.List;

/**
 * The definition of a method to search for or match.
 */
public interface MethodDefinition extends j {
    /**
     * @return The return types of methods to ignore.
     */
    List<Class> getReturnTypesToIgnore();

    /**
     * @return True if the search should be for the exact return type.
     */
    boolean shouldSearchForExactReturnType();

    /**
     * @return The return type to search for.
     */
    Class getReturnTypeToFind();

    /**
     * @return The parameter types to compare with the parameters of the methods.
     */
    List<Class> getParametersTypes();

    /**
     * @return The amount of methods to skip.
     */
    int getSkipMethods();

    /**
     * @return The number of parameters a method should have.
     */
    int getNumberOfParameters();
}
