package unnamed;

import Sablona.Main;

public class Vehicle extends GameObject
{
	public byte sprite;
	public byte speed;
	public byte damage;
	public short imageId;
	public short imageSize;
	public short lifetime;
	public short heading;
	public long spawnTime;

	/**
	 * The given x and y are the centre and are shifted to the top-left corner. For example, kind
	 * 52 at x 100 becomes 90, since 21 / 2 is 10.
	 */
	public Vehicle(int x, int y, int kind, int heading, int damage, int speed, int lifetime)
	{
		super(x, y, kind);
		this.x -= width / 2;
		this.y -= height / 2;
		this.speed = (byte)speed;
		this.heading = (short)heading;
		this.damage = (byte)damage;
		// keep the heading within 0..359
		if(this.heading >= 360) this.heading -= 360;
		if(this.heading < 0) this.heading += 360;
		// Kind 53 always gets a lifetime of 30, ignoring the argument; other kinds get the
		// argument plus 10.
		if(this.kind == 53) this.lifetime = 30;
		else this.lifetime = (short)(lifetime + 10);
		
		loadSprite();
		sprite = Actor.frameForAngle(this.heading);
	}

	/**
	 * Main.computeOffsets returns its results through Main.offsetX and Main.offsetY.
	 */
	public void loadSprite()
	{
		Main.polarOffset(heading, lifetime);
		imageId = Main.offsetX;
		imageSize = Main.offsetY;
	}
}
