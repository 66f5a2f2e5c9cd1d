package unnamed;

import Sablona.Main;

public class Vehicle extends GameObject
{
	public byte sprite;
	public byte owner;
	public byte slot;
	public short stepX;
	public short stepY;
	public short speed;
	public short heading;
	public long spawnTime;

	/**
	 * The given x and y are the centre and are shifted to the top-left corner. For example, kind
	 * 52 at x 100 becomes 90, since 21 / 2 is 10.
	 */
	public Vehicle(int x, int y, int kind, int heading, int slot, int owner, int speed)
	{
		super(x, y, kind);
		this.x -= width / 2;
		this.y -= height / 2;
		this.owner = (byte)owner;
		this.heading = (short)heading;
		this.slot = (byte)slot;
		// keep the heading within 0..359
		if(this.heading >= 360) this.heading -= 360;
		if(this.heading < 0) this.heading += 360;
		// Kind 53 always gets a speed of 30, ignoring the argument; other kinds get the
		// argument plus 10.
		if(this.kind == 53) this.speed = 30;
		else this.speed = (short)(speed + 10);
		
		updateStep();
		sprite = Actor.frameForAngle(this.heading);
	}

	/**
	 * Main.polarOffset returns its results through Main.offsetX and Main.offsetY.
	 */
	public void updateStep()
	{
		Main.polarOffset(heading, speed);
		stepX = Main.offsetX;
		stepY = Main.offsetY;
	}
}
