package modulesearch;

import java.util.ArrayList;

/**
 * Stand-in for the module-search library's Module: the list of its ModuleElements.
 */
public class Module extends ArrayList<ModuleElement> {
}
