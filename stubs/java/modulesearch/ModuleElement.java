package modulesearch;

/**
 * Stand-in for the module-search library's ModuleElement: one motif (or motif class) of a
 * module, known by its name.
 */
public class ModuleElement {
	String name;

	public ModuleElement(String name) {
		this.name = name;
	}
}
