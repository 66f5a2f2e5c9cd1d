/*
 * Holds a position, size and kind as shorts; the three-argument constructor fills in the size from
 * the kind.
 */
package unnamed;

public class GameObject
{
	public short x;
	public short y;
	public short width;
	public short height;
	public short kind;
	public GameObject(int x, int y, int width, int height, int kind)
	{
		// Each int is cast to short, so values outside -32768..32767 wrap around.
		this.x = (short)x;
		this.y = (short)y;
		this.width = (short)width;
		this.height = (short)height;
		this.kind = (short)kind;
	}

	public GameObject(int x, int y, int kind)
	{
		this.x = (short)x;
		this.y = (short)y;
		// Only the eight listed kinds get a size; any other kind leaves width and height at 0.
		switch(kind)
		{
		case 51:
			width = 9;
			height = 9;
			break;
		case 54:
			width = 10;
			height = 10;
			break;
		case 52:
			width = 21;
			height = 21;
			break;
		case 1:
			width = 21;
			height = 21;
			break;
		case 50:
			width = 21;
			height = 21;
			break;
		case 100:
			width = 31;
			height = 30;
			break;
		case 101:
			width = 44;
			height = 37;
			break;
		case 55:
			width = 30;
			height = 30;
			break;
		}
		this.kind = (short)kind;
	}
}
