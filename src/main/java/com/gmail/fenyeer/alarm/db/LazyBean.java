/*
 * Holds one row of the lazy table (its row id, owning alarm id and delayed trigger time), which
 * Alarms.getNextLazy builds for the soonest row and setNextAlert compares against alarm times.
 */
package com.gmail.fenyeer.alarm.db;

public class LazyBean {
	
	public LazyBean(int lazyId, int alarmId, long lazyTime) {
	
		
		this.lazyId = lazyId;
		this.alarmId = alarmId;
		this.lazyTime = lazyTime;
	}

	private int lazyId;
	
	private int alarmId; // 闹铃
	
	/**
	 * The constructor always replaces this -1 default, because field initializers run before the
	 * constructor body.
	 */
	private long lazyTime=-1L; // 延时后的闹铃时刻

	public long getLazyTime() {
		return lazyTime;
	}

	

	public int getLazyId() {
		return lazyId;
	}

	public void setLazyId(int lazyId) {
		this.lazyId = lazyId;
	}


	public int getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	
	public void setLazyTime(long lazyTime) {
		this.lazyTime = lazyTime;
	}
	
	
}
