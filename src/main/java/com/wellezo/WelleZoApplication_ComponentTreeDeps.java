/*
 * Declares an empty final class that has no members or behaviour.
 */
package com.wellezo;

public final class WelleZoApplication_ComponentTreeDeps {
}
