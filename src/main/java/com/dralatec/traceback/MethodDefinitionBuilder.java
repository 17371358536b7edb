package com.dralatec.traceback;

import com.dralatec.traceback.i.cc;

import java.util.List;

/**
 * A builder of a MethodDefinition.
 */
public interface MethodDefinitionBuilder extends cc {
    /**
     * Sets the number of parameters of the method to search for.
     *
     * @param numberOfParameters The number of parameters of the method.
     * @return The builder itself.
     */
    MethodDefinitionBuilder setNumberOfParameters(int numberOfParameters);

    /**
     * Sets the return type to find.
     *
     * @param returnType The return type to find.
     * @return The builder itself.
     */
    MethodDefinitionBuilder setReturnTypeToFind(Class returnType);

    /**
     * Sets whether the search should be for the exact return type.
     *
     * @param exact True to search for the exact return type.
     * @return The builder itself.
     */
    MethodDefinitionBuilder searchForExactReturnType(boolean exact);

    /**
     * Sets the parameter types to find.
     *
     * @param parametersTypes The parameters types to look for.
     * @return The builder itself.
     */
    MethodDefinitionBuilder setParametersTypes(List<Class> parametersTypes);

    /**
     * Adds a modifier to include.
     *
     * @param modifier The modifier to include.
     * @return The builder itself.
     */
    MethodDefinitionBuilder addModifiersToInclude(int modifier);

    /**
     * Adds a modifier to exclude.
     *
     * @param modifier The modifier to exclude.
     * @return The builder itself.
     */
    MethodDefinitionBuilder addModifiersToExclude(int modifier);

    /**
     * Sets the amount of methods to skip.
     *
     * @param skipMethods The amount of methods to skip.
     * @return The builder itself.
     */
    MethodDefinitionBuilder skipMethods(int skipMethods);

    /**
     * Adds a return type to ignore in the search.
     *
     * @param returnType The return type to ignore.
     * @return The builder itself.
     */
    MethodDefinitionBuilder addReturnTypeToIgnore(Class returnType);

    /**
     * Creates the MethodDefinition.
     *
     * @return An instance of MethodDefinition built from the builder's settings.
     */
    MethodDefinition build();

    /**
     * Sets whether superclasses are searched as well.
     */
    MethodDefinitionBuilder searchInSuperclass(boolean inSuper);

    /**
     * Sets whether superclasses are searched as well, and how deep.
     */
    MethodDefinitionBuilder searchInSuperclass(boolean inSuper, int depth);

    /**
     * Returns the builder so calls can chain, like the other setters. The shown interface does not
     * say which settings are cleared, so set every needed value again after calling it. Modifier
     * and ignored return type calls add to lists rather than replace them, so repeated calls stack
     * up until reset. The two-argument searchInSuperclass also takes a depth limit, while the
     * one-argument form leaves depth to the implementation. Call build only after all settings are
     * in place.
     */
    MethodDefinitionBuilder reset();
}
