package com.renbevik.ssms.ui.guide;

/**
 * One step of the guide overlay: an oval hole of the given size centred on (centerX, centerY),
 * with a title and a description drawn beside the pointer.
 */
public class GuideItem
{
	private final String title;
	private final String description;
	private final int width;
	private final int height;
	private final int centerX;
	private final int centerY;

	public GuideItem(String title, String description, int width, int height, int centerX, int centerY)
	{
		this.title = title;
		this.description = description;
		this.width = width;
		this.height = height;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public int getLeft()
	{
		return centerX - width / 2;
	}

	public int getTop()
	{
		return centerY - height / 2;
	}

	public int getRight()
	{
		return centerX + width / 2;
	}

	public int getBottom()
	{
		return centerY + height / 2;
	}

	public int getCenterX()
	{
		return centerX;
	}

	public int getCenterY()
	{
		return centerY;
	}

	/** Top of the pointer bitmap: level with the middle of the hole. */
	public int getPointerY()
	{
		return centerY;
	}
}
