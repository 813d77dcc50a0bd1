/*
 * Keeps the app's local SQLite state: inbox messages and alarm clocks per user, a single
 * start-page image, toast counters per region and provider update times. Most public methods build
 * a fixed SQL string and run it through the private execSQL helper for writes or rawQuery for
 * reads. Message and alarm queries bind the user ID from the app singleton's preferences, so each
 * user sees only their own rows. Upserts are a check followed by a write, as with isExistToast
 * before saveOrUpdToast. Read errors are printed and become empty, zero, false or null results.
 */
package com.lorleria.chaoyihui.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorleria.chaoyihui.AppChaoYiHui;
import com.lorleria.chaoyihui.AppConstant;
import com.lorleria.chaoyihui.entity.EActivitie;
import com.lorleria.chaoyihui.entity.EAlarmClock;
import com.lorleria.chaoyihui.entity.ECommodity;
import com.lorleria.chaoyihui.entity.EMessage;
import com.lorleria.chaoyihui.entity.EProvider;
import com.lorleria.chaoyihui.entity.EToasts;

import java.util.ArrayList;
import java.util.List;

public class DataSupport extends SQLiteOpenHelper {
	
	/**
	 * isRead holds 0 or 1, and date is stored as text, so every date ordering on this table is
	 * text ordering; go is the only optional column.
	 */
	private final static String createMessageTableSQL = "create table messageTable(id integer primary key autoincrement,title varchar(100) not null,content text not null,type varchar(32) not null,isRead int not null,date varchar(32) not null,userId varchar(32) not null,go varchar(100))";
	/**
	 * updId takes its value from EToasts rather than autoincrementing; regionalID compares
	 * case-insensitively because of NOCASE.
	 */
	private final static String createToastsSQL = "create table toastsTable(updId integer primary key,updNumber integer,updTime datetime not null,regionalID varchar(64) COLLATE NOCASE,toastsID integer)";
	/**
	 * One row per provider, keyed case-insensitively, holding the last update time stored for it.
	 */
	private final static String createProviderUpdSQL = "create table providerUpdTable(providerID varchar(64) primary key COLLATE NOCASE,updTime datetime)";
	/**
	 * The time columns receive strings from SQLite's datetime() or from ECommodity fields; isAlarm
	 * and isNight are integer flags.
	 */
	private final static String createAlarmClockTableSQL = "create table alarmClockTable(id integer primary key autoincrement,userId varchar(32) not null,commodityId varchar(64) not null,commodityName varchar(264) not null,lastTime datetime not null,nextTime datetime not null,endTime datetime,isAlarm integer not null,isNight integer not null)";
	private final static String createStartPageSQL = "create table startPageTable(id varchar(64) primary key,img varchar(264) not null,name varchar(164),date datetime not null)";
	private final static String dropMessageTableSQL = "drop table IF EXISTS messageTable";
	private final static String dropToastsSQL = "drop table IF EXISTS toastsTable";
	private final static String dropProviderUpdSQL = "drop table IF EXISTS providerUpdTable";
	private final static String dropAlarmClockTableSQL = "drop table IF EXISTS alarmClockTable";
	private final static String dropStartPageSQL = "drop table IF EXISTS startPageTable";
	private final static String dataName = "ChaoYiHuiDB";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which wipes and recreates
	 * every table.
	 */
	private final static int version = 10;
	
	public DataSupport(Context context) {
		super(context, dataName, null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file has no schema yet; all five
		// tables are created together.
		db.execSQL(createMessageTableSQL);
		db.execSQL(createAlarmClockTableSQL);
		db.execSQL(createStartPageSQL);
		db.execSQL(createToastsSQL);
		db.execSQL(createProviderUpdSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No migration is attempted for any oldVersion: all tables are dropped, and their stored
		// rows are lost, before onCreate rebuilds them. IF EXISTS lets this run even if a table is
		// missing.
		db.execSQL(dropMessageTableSQL);
		db.execSQL(dropAlarmClockTableSQL);
		db.execSQL(dropStartPageSQL);
		db.execSQL(dropToastsSQL);
		db.execSQL(dropProviderUpdSQL);
		onCreate(db);
	}
	
	/**
	 * 获取开屏页地址
	 * @return
	 */
	public String getStartPageImg(){
		Cursor cursor = null;
		//select img from startPageTable order by [date] desc 获取根据日期排序后第一条数据
		String sql = "select img from startPageTable order by [date] desc";
		String rValue = null;
		try {
			cursor = this.rawQuery(sql, new String[]{});
			if (cursor.moveToNext()) {
				rValue = cursor.getString(0);
			}		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return rValue;
	}
	
	/**
	 * 存在启动页数据
	 * @param id				开屏页ID
	 * @return
	 */
	public boolean existStartPageByID(String id){
		Cursor cursor = null;
		String sql = "select count(1) from startPageTable where id = ?";
		int count = 0;
		try {
			cursor = this.rawQuery(sql, new String[]{id});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		// A failed query leaves count at 0, so addStartPageImg would then treat the id as new.
		return (count > 0)? true :false;
	}
	
	/**
	 * 保存启动页片地址
	 * @param eActivitie		启动页信息实体
	 */
	public void addStartPageImg(EActivitie eActivitie){
		// An id that is already stored changes nothing and keeps its original date. A new id
		// clears the table first, so after each insert here the table holds exactly one row.
		if(!existStartPageByID(eActivitie.id)){
			clearStartPage();
			
			String sql = "insert into startPageTable(id,img,name,date) values(?,?,?,datetime('now','localtime'))";
			this.execSQL(sql, new Object[]{eActivitie.id,eActivitie.img,eActivitie.name});
		}
	}
	
	/**
	 * 清除所有启动页片地址
	 */
	public void clearStartPage(){
		String sql = "delete from startPageTable";
		this.execSQL(sql, new Object[]{});
	}
	
	
	/**
	 * Creates an alarm row for a commodity the current user doesn't have yet, or optionally
	 * restarts the timer of an existing one. getAlarmClock looks the commodity up by commodity ID
	 * or row ID.
	 */
	public void saveOrUpdAlarmClockNowTime(ECommodity eCommodity,boolean isUpdNowTime,int currentType){
		EAlarmClock eAlarmClock = getAlarmClock(eCommodity.id);
		if(eAlarmClock == null){
			// With type 2 the timer starts at once: an insert at 10:00 local time gives lastTime
			// 10:00 and nextTime 11:01. Any other type uses the commodity's limitStartTime for
			// both times. New rows start with isAlarm 0 and isNight 1.
			if(currentType == 2){
			    String sql = "insert into alarmClockTable(userId,commodityId,commodityName,lastTime,nextTime,endTime,isAlarm,isNight) values(?,?,?,datetime('now','localtime'),datetime('now','localtime','+1 hour','+1 minute'),?,0,1)";
			    this.execSQL(sql, new Object[]{AppChaoYiHui.getSingleton().myPreferences.getUserID(),eCommodity.id,eCommodity.name,eCommodity.limitEndTime});
			}else{
			    String sql = "insert into alarmClockTable(userId,commodityId,commodityName,lastTime,nextTime,endTime,isAlarm,isNight) values(?,?,?,?,?,?,0,1)";
			    this.execSQL(sql, new Object[]{AppChaoYiHui.getSingleton().myPreferences.getUserID(),eCommodity.id,eCommodity.name,eCommodity.limitStartTime,eCommodity.limitStartTime,eCommodity.limitEndTime});
			}
		}else{
			// An existing row is left untouched unless isUpdNowTime is set.
			if(isUpdNowTime){
			    updAlarmClockNowTime(eCommodity.id);
			}
		}
	}
	
	public void updAlarmClockNowTime(String id){
		// Resets the timer to one hour and one minute from now; the id is tried as a commodity ID
		// and as a row ID, within the current user's rows only.
		String sql = "update alarmClockTable set lastTime=datetime('now','localtime'),nextTime=datetime('now','localtime','+1 hour','+1 minute') where userId = ? and (commodityId = ? or id = ?)";
		this.execSQL(sql, new Object[]{AppChaoYiHui.getSingleton().myPreferences.getUserID(),id,id});
	}
	
	public void updAlarmClockNowTime2(String id){
		// Same matching as updAlarmClockNowTime, but nextTime is set 31 minutes ahead, so a call
		// at 10:00 gives 10:31.
		String sql = "update alarmClockTable set lastTime=datetime('now','localtime'),nextTime=datetime('now','localtime','+31 minute') where userId = ? and (commodityId = ? or id = ?)";
		this.execSQL(sql, new Object[]{AppChaoYiHui.getSingleton().myPreferences.getUserID(),id,id});
	}
	
	public void updIsAlarm(int id,int isAlarm){
		// Matches by row id and also by user, so a row id belonging to another user is not
		// changed.
		String sql = "update alarmClockTable set isAlarm = ? where id = ? and userId = ?";
		this.execSQL(sql, new Object[]{isAlarm,id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public void updNextTime(int id,String nextTime){
		String sql = "update alarmClockTable set nextTime = ? where id = ? and userId = ?";
		this.execSQL(sql, new Object[]{nextTime,id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public void updIsNight(int id,int isNight){
		String sql = "update alarmClockTable set isNight = ? where id = ? and userId = ?";
		this.execSQL(sql, new Object[]{isNight,id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	
	public List<EAlarmClock> getAlarmClocksForUser(){
		List<EAlarmClock> eAlarmClocks = new ArrayList<EAlarmClock>();
		Cursor cursor = null;
		// Returns an empty list when the user has no alarms or the query throws.
		String sql = "select id,commodityId,commodityName,lastTime,nextTime,endTime,isAlarm,isNight,userId from alarmClockTable where userId = ?";
		try {
			cursor = this.rawQuery(sql, new String[]{AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				EAlarmClock eAlarmClock = new EAlarmClock();
				eAlarmClock.id = cursor.getInt(0);
				eAlarmClock.commodityId = cursor.getString(1);
				eAlarmClock.commodityName = cursor.getString(2);
				eAlarmClock.lastTime = cursor.getString(3);
				eAlarmClock.nextTime = cursor.getString(4);
				eAlarmClock.endTime = cursor.getString(5);
				eAlarmClock.isAlarm = cursor.getInt(6);
				eAlarmClock.isNight = cursor.getInt(7);
				eAlarmClocks.add(eAlarmClock);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return eAlarmClocks;
	}
	
	public void delAlarmClock(String id){
		// Deletes by row id only, unlike the lookups that also accept a commodity ID.
		String sql = "delete from alarmClockTable where id = ? and userId = ?";
		this.execSQL(sql, new Object[]{id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public EAlarmClock getAlarmClock(String id){
		Cursor cursor = null;
		// Only the first matching row is mapped because of the break; the method returns null when
		// nothing matches or the query fails.
		String sql = "select id,commodityId,commodityName,lastTime,nextTime,endTime,isAlarm,isNight from alarmClockTable where (commodityId = ? or id = ?) and userId = ?";
		EAlarmClock eAlarmClock = null;
		try {
			cursor = this.rawQuery(sql, new String[]{id,id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				eAlarmClock = new EAlarmClock();
				eAlarmClock.id = cursor.getInt(0);
				eAlarmClock.commodityId = cursor.getString(1);
				eAlarmClock.commodityName = cursor.getString(2);
				eAlarmClock.lastTime = cursor.getString(3);
				eAlarmClock.nextTime = cursor.getString(4);
				eAlarmClock.endTime = cursor.getString(5);
				eAlarmClock.isAlarm = cursor.getInt(6);
				eAlarmClock.isNight = cursor.getInt(7);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return eAlarmClock;
	}
	
	/**
	 * Appends to the caller's list and returns that same list, so the caller must pass a non-null
	 * list and repeated calls keep adding rows. Unread messages come first, then the latest date.
	 */
	public List<EMessage> getMessagesForType(List<EMessage> eMessages,String type){
		Cursor cursor = null;
		String sql = "select id,title,content,type,isRead,date,go from messageTable where type = ? and userId = ? order by isRead ASC,date DESC";		try {
			cursor = this.rawQuery(sql, new String[]{type,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				EMessage eMessage = new EMessage();
				eMessage.id = cursor.getInt(0);
				eMessage.title = cursor.getString(1);
				eMessage.content = cursor.getString(2);
				eMessage.type = cursor.getString(3);
				eMessage.isRead = (cursor.getInt(4) != 0);
				eMessage.date = cursor.getString(5);
				eMessage.go = cursor.getString(6);
				eMessages.add(eMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return eMessages;
	}
	
	public void readAllForType(String type){
		String sql = "update messageTable set isRead = 1 where type = ? and userId = ?";
		// Marks every message of one type as read, for the current user only.
		this.execSQL(sql, new String[]{type,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	public void readAll(){
		String sql = "update messageTable set isRead = 1 where userId = ?";
		// Marks all of the current user's messages as read, whatever their type.
		this.execSQL(sql, new String[]{AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public void delAllForType(String type){
		// Removes one type of message for the current user; other users' rows stay.
		String sql = "delete from messageTable where type = ? and userId = ?";
		this.execSQL(sql, new String[]{type,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public void delAll(){
		String sql = "delete from messageTable where userId = ?";
		this.execSQL(sql, new String[]{AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public List<EMessage> getMessages(List<EMessage> eMessages){
		Cursor cursor = null;
		// Like getMessagesForType this appends to the given list, but it covers all types with the
		// oldest date first.
		String sql = "select id,title,content,type,isRead,date,go from messageTable where userId = ? order by date ASC";
		try {
			cursor = this.rawQuery(sql, new String[]{AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				EMessage eMessage = new EMessage();
				eMessage.id = cursor.getInt(0);
				eMessage.title = cursor.getString(1);
				eMessage.content = cursor.getString(2);
				eMessage.type = cursor.getString(3);
				eMessage.isRead = (cursor.getInt(4) != 0);
				eMessage.date = cursor.getString(5);
				eMessage.go = cursor.getString(6);
				eMessages.add(eMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return eMessages;
	}
	
	public int getUnreadMessagesNumberForType(String type){
		Cursor cursor = null;
		// count(*) always yields one row, so count is 0 only when there are no unread rows or the
		// query fails.
		String sql = "select count(*) from messageTable where type = ? and isRead = 0 and userId = ? ";
		int count = 0;
		try {
			cursor = this.rawQuery(sql, new String[]{type,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return count;
	}
	
	public List<EMessage> getUnreadMessages(){
		Cursor cursor = null;
		List<EMessage> eMessages = new ArrayList<EMessage>();
		// Unlike getMessages, this builds and returns a new list on each call.
		String sql = "select id,title,content,type,isRead,date,go from messageTable where isRead = 0 and userId = ? order by date ASC";
		try {
			cursor = this.rawQuery(sql, new String[]{AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				EMessage eMessage = new EMessage();
				eMessage.id = cursor.getInt(0);
				eMessage.title = cursor.getString(1);
				eMessage.content = cursor.getString(2);
				eMessage.type = cursor.getString(3);
				eMessage.isRead = (cursor.getInt(4) != 0);
				eMessage.date = cursor.getString(5);
				eMessage.go = cursor.getString(6);
				eMessages.add(eMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return eMessages;
	}
	
	public int getUnreadMessagesNumber(){
		Cursor cursor = null;
		
		String sql = "select count(*) from messageTable where isRead = 0 and userId = ? ";
		int count = 0;
		try {
			cursor = this.rawQuery(sql, new String[]{AppChaoYiHui.getSingleton().myPreferences.getUserID()});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return count;
	}
	
	public void readMessage(String id){
		String sql = "update messageTable set isRead = 1 where id = ? and userId = ? ";
		// The id is bound as text to match the integer row id, scoped to the current user.
		this.execSQL(sql, new String[]{id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}
	
	public void delMessage(int id){
		String sql = "delete from messageTable where id = ? and userId = ?";
		// The int id is turned into a string because this bind array is a String[].
		this.execSQL(sql, new String[]{""+id,AppChaoYiHui.getSingleton().myPreferences.getUserID()});
	}

	/**
	 * The new id is read back as the largest id in the whole table, not just the current user's
	 * rows. Returns 0 when the table is empty or the insert or query throws.
	 */
	public int addMessage(EMessage eMessage){
		Cursor cursor = null;
		int id = 0;
		try {
			String sql = "insert into messageTable(title,content,type,isRead,date,userId,go) values(?,?,?,0,?,?,?)";
			// This insert bypasses the execSQL helper. An insert failure therefore skips straight
			// to the catch, and the method returns 0.
			getWritableDatabase().execSQL(sql, new String[]{eMessage.title,eMessage.content,eMessage.type,eMessage.date,AppChaoYiHui.getSingleton().myPreferences.getUserID(),eMessage.go});
			sql = "select max(id) from messageTable";
			cursor = this.rawQuery(sql, new String[]{});
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return id;
	}
	
	public void saveOrUpdToast(EToasts eToasts){
		// The existence check on updId decides between insert and update. A negative UpdNumber is
		// stored as 0 on insert.
		if(!isExistToast(eToasts.ToastsUpdID)){
			eToasts.UpdNumber = (eToasts.UpdNumber < 0)? 0 : eToasts.UpdNumber;
			String sql = "insert into toastsTable(updId,updNumber,updTime,regionalID,toastsID) values(?,?,?,?,?)";
			this.execSQL(sql, new Object[]{eToasts.ToastsUpdID,eToasts.UpdNumber,eToasts.UpdTime,eToasts.RegionalID,eToasts.ToastsID});
		}else{
			// Existing rows add the incoming number: a stored 3 plus an incoming 2 becomes 5, and
			// a negative incoming number resets the count to 0. The updTime condition makes the
			// update apply only when the stored time compares below the incoming one; otherwise
			// the row stays as it is.
			String upd = (eToasts.UpdNumber < 0)? "0" : "updNumber+"+eToasts.UpdNumber;
			String sql = "update toastsTable set updNumber="+upd+",updTime=?,regionalID=?,toastsID=? where updId = ? and updTime<? ";		
			this.execSQL(sql, new Object[]{eToasts.UpdTime,eToasts.RegionalID,eToasts.ToastsID,eToasts.ToastsUpdID,eToasts.UpdTime});
		}
	}
	
	public void readToast(int toast){
		// When the location has no region, the fixed region ID below is used instead.
		String regionalID = AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalID;
		if (TextUtils.isEmpty(regionalID)) {
			regionalID = "ACC99CD8-AA0A-4744-9F95-20B8CF7686F3";
		}
		// Zeroes the counters for this toast in the current region and in rows stored under the
		// other literal region ID in the query.
		String sql = "update toastsTable set updNumber=0 where toastsID = ? and (regionalID = ? or regionalID='00000000-0000-0000-0000-000000000000') ";
		this.execSQL(sql, new Object[]{toast,regionalID});
	}
	
	public int getToastForToastIDAndRegionalID(int toast){
		int count = 0;
		// For TOASTS_NULL no query runs and the result is 0.
		if(toast != AppConstant.TOASTS_NULL){
			String regionalID = AppChaoYiHui.getSingleton().myPreferences.getLocation().RegionalID;
			if (TextUtils.isEmpty(regionalID)) {
				regionalID = "ACC99CD8-AA0A-4744-9F95-20B8CF7686F3";
			}
			Cursor cursor = null;
			
			// Adds up the counters of every row for this toast under the current region or the
			// literal region ID, the same rows that readToast zeroes.
			String sql = "select SUM(updNumber) from toastsTable where toastsID = ? and (regionalID = ? or regionalID='00000000-0000-0000-0000-000000000000') ";
			try {
				cursor = this.rawQuery(sql, new String[]{""+toast,regionalID});
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
				    cursor.close();
				}
			}
		}
		
		return count;
	}
	
	public boolean isExistToast(int toastsUpdID){
		Cursor cursor = null;
		// Looks up by the primary key, so the count is 0 or 1; a query failure reads as absent.
		String sql = "select count(1) from toastsTable where updId = ? ";
		int count = 0;
		try {
			cursor = this.rawQuery(sql, new String[]{""+toastsUpdID});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return (count > 0)? true : false;
	}
	
	public boolean isExistProvider(String providerID){
		Cursor cursor = null;
		String sql = "select count(1) from providerUpdTable where providerID = ? ";
		int count = 0;
		try {
			cursor = this.rawQuery(sql, new String[]{providerID});
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
			    cursor.close();
			}
		}
		
		return (count > 0)? true : false;
	}
	
	public void saveOrUpdProvider(EProvider eProvider){
		// Inserts the provider the first time it is seen and otherwise overwrites its stored time.
		if(!isExistProvider(eProvider.ProviderID)){
			String sql = "insert into providerUpdTable(providerID,updTime) values(?,?)";
			this.execSQL(sql, new Object[]{eProvider.ProviderID,eProvider.UpdTime});
		}else{
			String sql = "update providerUpdTable set updTime= ? where providerID = ? ";		
			this.execSQL(sql, new Object[]{eProvider.UpdTime,eProvider.ProviderID});
		}
	}
	
	public boolean isShowProviderUpd(EProvider eProvider){
		// Without an incoming update time there is nothing to compare, so the method reports
		// false.
		if(TextUtils.isEmpty(eProvider.UpdTime)) return false;
		if(!isExistProvider(eProvider.ProviderID)){
			return true;
		}else{
			Cursor cursor = null;
			// For a provider already stored, the result is true only when the stored time compares
			// below the incoming one; an equal time gives false.
			String sql = "select count(1) from providerUpdTable where providerID = ? and updTime < ? ";
			int count = 0;
			try {
				cursor = this.rawQuery(sql, new String[]{eProvider.ProviderID,eProvider.UpdTime});
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
				    cursor.close();
				}
			}
			
			return (count > 0)? true : false;
		}
	}
	
	
	/**
	 * Shared write path: errors are printed and not rethrown, so the calling write methods return
	 * normally whether or not the statement ran.
	 */
	private void execSQL(String sql,Object[] bindArgs){
		try {
			SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		    sqLiteDatabase.execSQL(sql, bindArgs);
			// The database handle is closed after each write.
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * Returns an open cursor, so the caller must close it; each caller here does so in a finally
     * block.
     */
    private Cursor rawQuery(String sql,String[] selectionArgs){
		return getReadableDatabase().rawQuery(sql, selectionArgs);
	}

}
