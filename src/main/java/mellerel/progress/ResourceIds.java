/*
 * Holds one resource ID in a public static array.
 */
package mellerel.progress;

/**
 * 资源ID列表。
 */
public final class ResourceIds { 
	public final static int[] resourceIds = new int[] { 2130771968 };
}
