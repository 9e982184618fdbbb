package modulesearch;

import java.util.ArrayList;

/**
 * Stand-in for the module-search library's TreeList: the ranked search results, best first.
 */
public class TreeList extends ArrayList<ModuleInstanceList> {
}
