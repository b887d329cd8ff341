/*
 * Final public class with no fields or methods.
 */
package mellerel.progress;

public final class EmptyHolder {
	
}
