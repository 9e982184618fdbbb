package toucan;

/**
 * Stand-in for the Gene class that ObdeMexImpl imports, which is not available here. ObdeMexImpl
 * only creates one and hands it to the module scanner; nothing is called on it.
 */
public class Gene {
}
