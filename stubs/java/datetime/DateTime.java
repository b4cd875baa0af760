// Stand-in for datetime.DateTime (a small mutable date-time library): a local date and time over
// java.util.Calendar. Setters are lenient and normalise at once, so setMinute(60) moves to
// minute 0 of the next hour.
package datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTime
{
	private final Calendar calendar;

	/** The current date and time. */
	public DateTime()
	{
		calendar = Calendar.getInstance();
	}

	/** Day of the month, 1 to 31. */
	public int getDay()
	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Hour of the day, 0 to 23. */
	public int getHour()
	{
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute()
	{
		return calendar.get(Calendar.MINUTE);
	}

	public void setHour(int hour)
	{
		set(Calendar.HOUR_OF_DAY, hour);
	}

	public void setMinute(int minute)
	{
		set(Calendar.MINUTE, minute);
	}

	public void setSecond(int second)
	{
		set(Calendar.SECOND, second);
	}

	public void addMinute(int minutes)
	{
		calendar.add(Calendar.MINUTE, minutes);
	}

	public boolean isBefore(DateTime other)
	{
		return calendar.getTimeInMillis() < other.calendar.getTimeInMillis();
	}

	private void set(int field, int value)
	{
		calendar.set(field, value);
		// Normalises now, so an out-of-range value carries into the next field at once.
		calendar.getTimeInMillis();
	}

	/** yyyy-MM-dd HH:mm:ss */
	@Override
	public String toString()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}
}
