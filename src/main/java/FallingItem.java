/**
 * A bonus item falling in PlayScreen. itemX is a world position, like the gifts': the screen x
 * it spawns at, less the current scroll.
 */
public final class FallingItem
{
	int itemX, itemY;

	public FallingItem(PlayScreen screen, int x, int y)
	{
		// With scrollOffset -176, a spawn at screen x 50 gives itemX 226.
		itemX = x - screen.scrollOffset;
		itemY = y;
	}
}
