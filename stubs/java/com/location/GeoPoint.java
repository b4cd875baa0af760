// Stand-in for com.location.GeoPoint (a location library's point type): latitude and longitude
// in degrees.
package com.location;

public class GeoPoint
{
	private final double latitude;
	private final double longitude;

	public GeoPoint(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
