package toucan;

/**
 * Stand-in for the Gene class of the module-search library, which is not available here.
 * ObdeMexImpl only creates one; nothing else is called on it.
 */
public class Gene {
}
