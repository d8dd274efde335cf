/*
 * Keeps the app's local SQLite data in Promconductor2.db across six tables: a student roster, a
 * per-student detail table, master cards, pending scan records, step data and configuration rows.
 * Values go in through insert methods that copy StudentDetails getters into columns. They come
 * back out through query methods that rebuild StudentDetails by reading each column by position,
 * so the column order in onCreate and the index used by every reader must stay in step. Most
 * methods use the shared db field, which only open(), close() or an update method assigns, so
 * open() must run before inserts, deletes and most queries; getstepdata and getconfig open their
 * own readable handle instead. Scan records move through a flag: they are inserted, read while
 * inoutt is 0, marked 1 per student and then deleted in bulk.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import app.jalrovex.conductor.HELPERS.StudentDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * getInstance hands out one shared helper, but the public constructor still allows separate
 * instances, each with its own db field that open() must set.
 */
public class DbHelper extends SQLiteOpenHelper {
	/**
	 * The constructor appends ".db", so the file on disk is Promconductor2.db.
	 */
	static String DATABASE_NAME ="Promconductor2";
    /**
     * onCreate runs only when the database file is first created, so renaming a table here on an
     * installed copy leaves queries pointing at a table that does not exist until the version
     * passed to super is raised and onUpgrade rebuilds everything.
     */
    public static final String TABLE_NAME = "bsdallstudentss";
    public static final String TABLE_NAME1 = "bsdpresntdatafull";
    public static final String TABLE_NAME2 = "bsdmastercardddd";
    public static final String TABLE_NAME3 = "bsdfinaldataaaaaadd";
    public static final String TABLE_NAME4 = "bsdfinalsteppp";
    public static final String TABLE_NAME5 = "promethuseconfiguration";
    /**
     * Autoincrement primary-key column names; each is column 0 of its table, and every reader
     * starts at index 1, so these keys are never copied into StudentDetails.
     */
    public static final String KEY_ID = "iddd";
    public static final String KEY_ID1 = "idddd";
    public static final String KEY_ID2 = "iddddd";
    public static final String KEY_ID3 = "idddddd";
    public static final String KEY_ID4 = "iddddddd";
    public static final String KEY_ID5 = "icd";
    public static final String KEY_ID7 = "timingslot";

    public static final String TAG_useriddddd = "useriddddd";

    public static final String TAG_studentid= "studentid";
    public static final String TAG_studentname= "studentname";
    public static final String TAG_rollno = "rollno";
    public static final String TAG_class = "class";
    public static final String TAG_photo = "photo";
    public static final String TAG_status = "status";
    public static final String TAG_addstatus = "addstatus";
    public static final String TAG_imagedata = "imagedataa";
    public static final String TAG_tagidd = "tagidd";
    public static final String TAG_studid = "studentidd";
    public static final String TAG_inoutt = "inoutt";
    public static final String TAG_Useriddd = "useriddd";
    public static final String TAG_studidd= "studentiddd";
    public static final String TAG_inouttt = "flag";
    public static final String TAG_statuss = "statuss";
    public static final String TAG_finalldateee = "finaldate";

    public static final String TAG_BUSNO = "busno";
    public static final String TAG_busroutenoo = "busroutenoo";
    public static final String TAG_address = "address";
    public static final String TAG_Useridd = "useridd";
    public static final String TAG_stepnamee = "stepnamee";
    public static final String TAG_stepnoo = "stepnoo";
    public static final String TAG_lateststepno = "latesstepno";
    public static final String TAG_busnoo = "busnoo";
    public static final String TAG_latitude = "latitude";
    public static final String TAG_longitude = "longitude";
    public static final String TAG_UPDATEDDATAa = "TAG_UPDATEDDATA";
    public static final String TAG_ROLLNOO = "TAG_ROLLNOOTAG_ROLLNOO";
    public static final String TAG_classS = "TAG_classSTAG_classS";
    public static final String TAG_STUDENTIMAGE = "TAG_STUDENTIMAGETAG_STUDENTIMAGE";
    public static final String tAG_SCHOLARNO = "tAG_SCHOLARNOtAG_SCHOLARNO";
    public static final String TAG_STEPID = "stepid";
    public static final String TAG_configuration = "config";
    public static final String TAG_configurationid = "configid";
    public static final String TAG_droppp = "dropp";

    //on presnt screen all data stored in this table
    public static final String TAG_dataidd = "dataidd";
    public static final String TAG_datastudentphoto = "dataStudentPhoto";
    public static final String TAG_dataname = "datanamee";
    public static final String TAG_datarolllno = "datarollno";
    public static final String TAG_dataclassname = "dataclassname";
    public static final String TAG_datafathername = "datafathername";
    public static final String TAG_dataaddress = "dataaddress";
    public static final String TAG_dataphoneno = "dataphoneno";
    public static final String TAG_datafatherimage = "datafatherimage";
    public static final String TAG_datamotherimage = "datamotherimage";
    public static final String TAG_datamotherphone = "datamotherphone";
    public static final String TAG_dataguardianphoto = "dataguardianphoto1";
    public static final String TAG_datainoutt = "datainoutt";
    public static final String TAG_dataguardiancontact = "dataguardiancontact1";
    public static final String TAG_dataguardiancontact2 = "dataguardiancontact2";
    public static final String TAG_mothertagidd = "datamothertagiddd";
    public static final String TAG_fathertagid = "datafathertagid";
    public static final String TAG_dataguardian1tagid = "dataguardian1tagidd";
    public static final String TAG_dataguardian2tagid = "dataguardian2tagidd";
    public static final String TAG_dataguardianphoto2 = "dataguardianphoto2";
    public static final String TAG_dopwnloadtime = "downloadtime";
    public static final String TAG_STEPIDd = "stepidd";

    public static final String TAG_staudentimage = "studentimage";
    public static final String TAG_mastertagid= "mastertagid";
    public static final String TAG_savedate = "savedate";
    public static final String TAG_Stepidddd = "stepidds";
    public static final String TAG_absentt = "absentdata";
    public static final String TAG_masterid = "masteridd";
	/**
	 * Used only to show Toast messages when an insert reports failure.
	 */
	private final Context context;
	// Database open/upgrade helper
	private static DbHelper mInstance = null;
	/**
	 * Stays null until open(), close() or an update method assigns it. Methods that use it without
	 * a try block (the delete methods, insertbsdfinaldata, updateroutedatad) then throw a
	 * NullPointerException, while the try-wrapped ones print the trace and return an empty list or
	 * nothing.
	 */
	SQLiteDatabase db;

	/**
	 * Passes no cursor factory and schema version 1. SQLiteOpenHelper opens the file lazily, so
	 * nothing is created until a getWritableDatabase or getReadableDatabase call, and onCreate or
	 * onUpgrade runs at that point.
	 */
	public DbHelper(Context context) {
		super(context,DATABASE_NAME+".db",
				null,1);

		this.context = context;
	}

	/**
	 * Keeps the Context of the first caller for the life of the instance; ctx from later calls is
	 * ignored. It does not call open(), so callers still need to do that before using the db-field
	 * methods.
	 */
	public static DbHelper getInstance(Context ctx) {

		if (mInstance == null) {
			mInstance = new DbHelper(ctx);
		}
		return mInstance;
	}
	
	/**
	 * Runs once, when the file does not yet exist. Nearly every column is VARCHAR, so numbers are
	 * stored and compared as text; the WHERE clauses that use a bare 0 or 1 still match because
	 * SQLite converts the literal to text for a VARCHAR column.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Roster table; getAll and getselectedallstudents read positions 1 to 8 in exactly this
		// order (name, class, roll number, status, add status, student id, image, drop).
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TAG_studentname + " VARCHAR,"
				+ TAG_class + " VARCHAR,"
				+ TAG_rollno + " VARCHAR,"
				+ TAG_status + " VARCHAR,"
				+ TAG_addstatus + " VARCHAR,"
				+ TAG_studentid + " VARCHAR,"
				+ TAG_staudentimage + " VARCHAR,"
				+ TAG_droppp + " VARCHAR)");

		// Per-student detail table with 27 data columns. Position 23 (useriddddd) holds
		// geteveningtime and position 24 (downloadtime) holds getRoute_no, and every reader maps
		// them back through seteveningtime and setRoute_no at those same indices.
		db.execSQL("CREATE TABLE " + TABLE_NAME1 + " (" + KEY_ID1 + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TAG_dataidd + " VARCHAR,"
				+ TAG_datastudentphoto + " VARCHAR,"
				+ TAG_dataname + " VARCHAR,"
				+ TAG_datarolllno + " VARCHAR,"
				+ TAG_dataclassname+ " VARCHAR,"
				+ TAG_datafathername + " VARCHAR,"
				+ TAG_dataaddress + " VARCHAR,"
				+ TAG_dataphoneno + " VARCHAR,"
				+ TAG_datafatherimage + " VARCHAR,"
				+ TAG_datamotherimage + " VARCHAR,"
				+ TAG_datamotherphone + " VARCHAR,"
				+ TAG_dataguardianphoto + " VARCHAR,"
				+ TAG_dataguardiancontact+ " VARCHAR,"
				+ TAG_dataguardiancontact2 + " VARCHAR,"
				+ TAG_fathertagid + " VARCHAR,"
				+ TAG_mothertagidd + " VARCHAR,"
				+ TAG_dataguardian1tagid + " VARCHAR,"
				+ TAG_dataguardian2tagid + " VARCHAR,"
				+ TAG_datainoutt + " VARCHAR,"
				+ TAG_dataguardianphoto2 + " VARCHAR,"
				+ TAG_savedate + " VARCHAR,"
				+ TAG_absentt + " VARCHAR,"
				+ TAG_useriddddd + " VARCHAR,"
				+ TAG_dopwnloadtime + " VARCHAR,"
				+ TAG_STEPID + " VARCHAR,"
				+ TAG_BUSNO + " VARCHAR,"
				+ TAG_STEPIDd + " VARCHAR)");

		// Master-card table of id and tag pairs, searched by tag in getmastercard.
		db.execSQL("CREATE TABLE " + TABLE_NAME2 + " (" + KEY_ID2 + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TAG_masterid + " VARCHAR,"
				+ TAG_mastertagid + " VARCHAR)");

		// Pending scan records. finaldate is declared DATE, which SQLite gives numeric affinity,
		// so a value that is not a number is kept as the text it was given. The inoutt column is
		// the send flag that getfinaldata, updatefinalData and deletesenddata act on.
		db.execSQL("CREATE TABLE " + TABLE_NAME3 + " (" + KEY_ID3 + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TAG_studid + " VARCHAR,"
				+ TAG_Useridd + " VARCHAR,"
				+ TAG_tagidd + " VARCHAR,"
				+ TAG_inoutt + " VARCHAR,"
				+ TAG_imagedata + " VARCHAR,"
				+ TAG_statuss + " VARCHAR,"
				+ TAG_inouttt + " VARCHAR,"
				+ TAG_finalldateee + " DATE,"
				+ TAG_BUSNO + " VARCHAR,"
				+ TAG_STEPID + " VARCHAR,"
				+ TAG_latitude + " VARCHAR,"
				+ TAG_longitude + " VARCHAR,"
				+ TAG_address + " VARCHAR)");

		// Step table. stepidds is INTEGER, while the remaining columns are VARCHAR; bsdfinalsteppp
		// and getstepdata use the same order of setters and getters, so a round trip keeps each
		// value in place.
		db.execSQL("CREATE TABLE " + TABLE_NAME4 + " (" + KEY_ID4 + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TAG_Stepidddd + " INTEGER,"
				+ TAG_stepnamee + " VARCHAR,"
				+ TAG_stepnoo + " VARCHAR,"
				+ TAG_busnoo + " VARCHAR,"
				+ TAG_busroutenoo + " VARCHAR,"
				+ TAG_Useridd + " VARCHAR ,"
				+ TAG_photo + " VARCHAR,"
				+ TAG_lateststepno + " VARCHAR)");

		// Configuration rows; getconfig returns only those whose config column equals 1.
		db.execSQL("CREATE TABLE " + TABLE_NAME5 + " (" + KEY_ID5 + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TAG_configurationid + " VARCHAR,"
				+ TAG_configuration + " INTEGER)");




	}

    /**
     * Adds a row every call without clearing older ones, so repeated calls leave duplicates that
     * getconfig returns together; deleteconfig is the only way to clear them.
     */
    public void insertconfiguration(StudentDetails contact) {
        try {
            ContentValues values = new ContentValues();

            values.put(TAG_configurationid, contact.getId());
            values.put(TAG_configuration, contact.getconfig());


            // SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing,
            // which is why the result is checked here to show the Toast.
            long rowInserted = 0;
            rowInserted = db.insert(TABLE_NAME5, null, values);
            if (rowInserted == -1) {
                Toast.makeText(context,
                        "Data is not Successfully Saved", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Drops all six tables and recreates them, so every stored row is lost whenever the version
	 * given to the constructor increases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME3);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME4);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME5);
        onCreate(db);
	}
	/**
	 * The stepnoo column receives getAddress, busnoo receives getabsentdata and useridd receives
	 * getguardian1tagid; getstepdata reads them back through the matching setters. stepnoo is the
	 * column that getstepdataaat filters on and updatestepidd overwrites.
	 */
	public void bsdfinalsteppp (StudentDetails contact) {
		try {
			ContentValues values = new ContentValues();
			values.put(TAG_Stepidddd, contact.getId());
			values.put(TAG_stepnamee, contact.getName());
			values.put(TAG_stepnoo, contact.getAddress());
			values.put(TAG_busnoo, contact.getabsentdata());
			values.put(TAG_busroutenoo, contact.getRoute_no());
			values.put(TAG_Useridd, contact.getguardian1tagid());
			values.put(TAG_photo, contact.getphoto());
            values.put(TAG_lateststepno, contact.getaddstatus());
			// The row id from insert is not examined here, so a failed insert shows no Toast,
			// unlike insertconfiguration, insertmastercard and insertdata.
			db.insert(TABLE_NAME4, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one roster row. The add-status value written here decides whether
	 * getselectedallstudents returns the row: only rows whose stored text is "0" match its filter.
	 */
	public void insertItem(StudentDetails contact) {
		ContentValues values;
		try {
			values = new ContentValues();
			values.put(TAG_studentname, contact.getName());
			values.put(TAG_class, contact.getClass_name());
			values.put(TAG_rollno, contact.getRoll_no());
			values.put(TAG_status, contact.getStatusval());
			values.put(TAG_addstatus, contact.getaddstatus());
			values.put(TAG_studentid, contact.getId());
			values.put(TAG_staudentimage, contact.getStudentImage());
			values.put(TAG_droppp,contact.getIsDrop());

			db.insert(TABLE_NAME, null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Removes every configuration row. It uses the db field outside a try block, so open() must
     * have run.
     */
    public void deleteconfig() {
		db.execSQL("DELETE FROM " + TABLE_NAME5);
    }

	/**
	 * Opens its own readable handle, so it works even before open(). An empty table makes
	 * moveToFirst return false and the method returns an empty list.
	 */
	public List<StudentDetails> getstepdata() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "Select * from " + TABLE_NAME4;

			Cursor c = db.rawQuery(selectQuery, null);

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setName(c.getString(2));
					info.setAddress(c.getString(3));
					info.setabsentdata(c.getString(4));
					info.setRoute_no(c.getString(5));
					info.setguardian1tagid(c.getString(6));
					info.setphoto(c.getString(7));
					info.setaddstatus(c.getString(8));
					list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
    /**
     * Uses its own readable handle. configid is VARCHAR but read with getInt, so a non-numeric id
     * comes back as 0.
     */
    public List<StudentDetails> getconfig() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<StudentDetails> list = new ArrayList<StudentDetails>();

        try {
            String selectQuery = "Select * from " + TABLE_NAME5 + " where " + TAG_configuration + "=1";

            Cursor c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    StudentDetails info = new StudentDetails();
                    info.setId(c.getInt(1));
                   info.setconfig(c.getInt(2));
                    list.add(info);

                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
	/**
	 * Each call adds a row, so inserting the same tag twice makes getmastercard return two entries
	 * for it.
	 */
	public void insertmastercard(StudentDetails contact) {
		try {
			ContentValues values = new ContentValues();
			values.put(TAG_masterid,
					contact.getId());
			values.put(TAG_mastertagid,
					contact.gettagid());
			
			long rowInserted = 0;
			rowInserted = db.insert(TABLE_NAME2, null, values);
			if (rowInserted == -1) {
				Toast.makeText(context,
						"Data is not Successfully Saved", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds name as a parameter and compares it with stepnoo using SQLite's default case-sensitive
	 * text match; for example "3" matches a stored "3" but not " 3". A null name makes the binding
	 * throw, which the catch turns into an empty list.
	 */
	public List<StudentDetails> getstepdataaat(String name) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME4
					+ " where " + TAG_stepnoo + " = ?" ;

			Cursor c = db.rawQuery(selectQuery, new String[]{name});

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setName(c.getString(2));
					info.setAddress(c.getString(3));
					info.setabsentdata(c.getString(4));
					info.setRoute_no(c.getString(5));
					info.setguardian1tagid(c.getString(6));
					info.setphoto(c.getString(7));
                    info.setaddstatus(c.getString(8));
					list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Not wrapped in try, so a null db field or any other exception reaches the caller. The
	 * returned row id is -1 when SQLite rejects the insert. Only rows inserted with inout "0" are
	 * later picked up by getfinaldata.
	 */
	public long insertbsdfinaldata(String studentidd, String userID, String tagid, String inout,
								   String imagedata, String statuss, String finaldate, String flag, String busno, String stepid,
								   String latitude, String longitude, String address) {

Log.e(busno,"busno");
LogFile logFile = new LogFile();

		long rowId = 0;
		ContentValues values= new ContentValues();
			values.put(TAG_studid, studentidd);
			values.put(TAG_Useridd,userID);
			values.put(TAG_tagidd,tagid);
			values.put(TAG_inoutt, inout);
			values.put(TAG_imagedata, imagedata);
			values.put(TAG_statuss, statuss);
			values.put(TAG_inouttt, flag);
            values.put(TAG_finalldateee, finaldate);
			values.put(TAG_BUSNO,busno);
			values.put(TAG_STEPID,stepid);
			values.put(TAG_latitude,latitude);
			values.put(TAG_longitude,longitude);
			values.put(TAG_address,address);
		rowId = db.insert(TABLE_NAME3, null, values);




		// Hands a text summary to LogFile.logfilemethod, including the row id, so a rejected
		// insert shows as RowId=-1; latitude, longitude and address are not part of the text.
		logFile.logfilemethod("studentidd"+studentidd+"\nuserID="+userID+"\ntagidd="+tagid+"\ninoutt="+inout+"\nimagedataa="
				+imagedata+"\nstatuss="+statuss+"\nflag="+flag+"\nfinaldate="+finaldate+"\nbusno"+busno
				+"\nstepid="+stepid+"\nRowId="+rowId);
        return rowId;
    }

	/**
	 * Writes one detail row. The setter and getter pairs used by the readers of this table mirror
	 * these puts, for example getsstepid into stepidd, which getselecteddata later filters on.
	 */
	public void insertdata(StudentDetails contact) {
		try {
			ContentValues values = new ContentValues();
			Log.e(contact.getbusno(),"savetimeee");
			values.put(TAG_datastudentphoto,
					contact.getStudentImage());
			values.put(TAG_dataidd,
					contact.getId());
			values.put(TAG_dataname,
					contact.getName());
			values.put(TAG_datarolllno,
					contact.getRoll_no());
			values.put(TAG_dataclassname,
					contact.getClass_name());
			values.put(TAG_datafathername,
					contact.getFatherName());
			values.put(TAG_dataaddress,
					contact.getAddress());
			values.put(TAG_dataphoneno,
					contact.getPhoneNo());
			values.put(TAG_datafatherimage,
					contact.getFatherImage());
			values.put(TAG_datamotherimage,
					contact.getMotherImage());
			values.put(TAG_datamotherphone,
					contact.getmotherphoneno());
			values.put(TAG_dataguardianphoto,
					contact.getguardianphoto());
			values.put(TAG_dataguardiancontact,
					contact.getguardiancontact());
			values.put(TAG_dataguardiancontact2,
					contact.getguardiansecondcontact());
			values.put(TAG_dataguardianphoto2,
					contact.getguardiansecondphoto());
			values.put(TAG_fathertagid,
					contact.getfathertagid());
			values.put(TAG_mothertagidd,
					contact.getmothertagid());
			values.put(TAG_dataguardian1tagid,
					contact.getguardian1tagid());
			values.put(TAG_dataguardian2tagid,
					contact.getguardian2tagid());
			values.put(TAG_datainoutt,
					contact.getVal_inout());
			values.put(TAG_savedate,
					contact.getsavedate());
			values.put(TAG_absentt,
					contact.getabsentdata());
			values.put(TAG_useriddddd,
					contact.geteveningtime());
			values.put(TAG_dopwnloadtime,
					contact.getRoute_no());
			values.put(TAG_STEPID,
					contact.getstepid());
			// busno and stepidd are the last two columns, read back at positions 26 and 27.
			values.put(TAG_BUSNO, contact.getbusno());
			values.put(TAG_STEPIDd, contact.getsstepid());
			long rowInserted = 0;
			rowInserted = db.insert(TABLE_NAME1, null, values);
			if (rowInserted == -1) {
				Toast.makeText(context,
						"Data is not Successfully Saved", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before the insert, delete and most query methods, since they use the db field
	 * rather than opening their own handle.
	 */
	public synchronized void open() {
		db = this.getWritableDatabase();
	}

	/**
	 * Empties the roster table; it uses the db field outside a try block, so open() must have run.
	 */
	public void deleteItem() {
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}

	/**
	 * Empties the master-card table; it uses the db field outside a try block, so open() must have
	 * run.
	 */
	public void deletemastercard() {
		db.execSQL("DELETE FROM " + TABLE_NAME2);
	}
	/**
	 * Empties the detail table, which also removes every row that the report and tag lookups read.
	 */
	public void deletedta() {
		db.execSQL("DELETE FROM " + TABLE_NAME1);
	}



	/**
	 * Empties the step table, which also removes every row that getstepdata and getstepdataaat
	 * read.
	 */
	public void deletedtDa() {
		db.execSQL("DELETE FROM " + TABLE_NAME4);
	}


	// Does not close the helper; it reopens the writable database instead, so the shared db field
	// stays usable after each update method.
	@Override
	public synchronized void close() {
		db = this.getWritableDatabase();
	}

	/**
	 * Reads through the db field, so it returns an empty list (after printing the trace) if open()
	 * has not run. studentid is VARCHAR but read with getInt at position 6.
	 */
	public List<StudentDetails> getAll() {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME;

			Cursor c = db.rawQuery(selectQuery, null);

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setName(c.getString(1));
					info.setClass_name(c.getString(2));
					info.setRoll_no(c.getString(3));
					info.setStatusval(c.getString(4));
                    info.setaddstatus(c.getString(5));
					info.setId(c.getInt(6));
					info.setStudentImage(c.getString(7));
					info.setIsDrop(c.getString(8));
					list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The bare 0 is compared as the text "0" because addstatus is VARCHAR, so a row saved with "0"
	 * matches while one saved with "00" or " 0" does not.
	 */
	public List<StudentDetails> getselectedallstudents() {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME
					+ " WHERE " + TAG_addstatus + " =" + 0 ;

			Cursor c = db.rawQuery(selectQuery, null);

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setName(c.getString(1));
					info.setClass_name(c.getString(2));
					info.setRoll_no(c.getString(3));
					info.setStatusval(c.getString(4));
                    info.setaddstatus(c.getString(5));
					info.setId(c.getInt(6));
					info.setStudentImage(c.getString(7));
					info.setIsDrop(c.getString(8));

					list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns scan records whose send flag is still 0. The column-to-setter mapping differs from
	 * the names: useridd goes to setmothertagid, imagedataa to setStudentImage, statuss to
	 * setStatusval, flag to setsenddate and finaldate to setsavedate, so callers must read those
	 * getters.
	 */
	public List<StudentDetails> getfinaldata() {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME3
					+ " WHERE " + TAG_inoutt + " =" + 0 ;
			new LogFile().logfilemethod("selectQuery="+selectQuery);
			Cursor c = db.rawQuery(selectQuery, null);

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setmothertagid(c.getString(2));
					info.settagid(c.getString(3));
					info.setVal_inout(c.getInt(4));
					info.setStudentImage(c.getString(5));
					info.setStatusval(c.getString(6));
					info.setsenddate(c.getString(7));
					info.setsavedate(c.getString(8));
					info.setbusno(c.getString(9));
					info.setstepid(c.getString(10));
					info.setlatitude(c.getString(11));
					info.setlongitude(c.getString(12));
					info.setAddress(c.getString(13));
					list.add(info);

				} while (c.moveToNext());
				// The count is logged only when at least one row was found, because this sits
				// inside the moveToFirst branch.
				LogFile logFile = new LogFile();
				logFile.logfilemethod("selectQuery="+list.size());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Filters on useriddddd, the column insertdata fills from geteveningtime.
	 */
	public List<StudentDetails> getselecteddataaa(String timingslot) {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ "  where " + TAG_useriddddd + "=?";
			Cursor c = db.rawQuery(selectQuery, new String[]{timingslot});

			if (c.moveToFirst()) {
				do {
					// Indices 1 to 27 follow the detail-table column order in onCreate. Every
					// reader of that table repeats this mapping, so adding or moving a column
					// means changing insertdata, onCreate and each of these blocks together.
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					// datainoutt is text; getInt turns "0" into 0 and "1" into 1.
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns rows whose absentdata is exactly "1", the value updatefillingdataaaa stores after
	 * trimming.
	 */
	public List<StudentDetails> getselecteddataa() {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ "  where " + TAG_absentt + "='" +1+"'";
            System.out.println("check001220="+selectQuery);
			Cursor c = db.rawQuery(selectQuery, null);
            System.out.println("check001221="+c.getCount());
			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
				    info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();
            System.out.println("check001222="+c.getCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
        System.out.println("check001223="+list.size());
		return list;
	}

	/**
	 * Matches dataidd, which insertdata fills from getId, so it returns every stored row for one
	 * student id.
	 */
	public List<StudentDetails> getselecteddataauserid(String dataid) {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ "  where " + TAG_dataidd + "=?";
			System.out.println("princii="+selectQuery);
			Cursor c = db.rawQuery(selectQuery, new String[]{dataid});
			System.out.println("check001221="+c.getCount());
			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
					list.add(info);

				} while (c.moveToNext());
			}
			c.close();
			System.out.println("check001222="+c.getCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("check001223="+list.size());
		return list;
	}

	@SuppressLint("LongLogTag")
	public List<StudentDetails> getselecteddata(String stepno) {
		List<StudentDetails> list = new ArrayList<StudentDetails>();
		try {
				Log.e(stepno,"busrouteidbusrouteid");
			// steps 1 and 2 share the list of step 1, steps 3 and 4 that of step 3
			 if (stepno.equalsIgnoreCase("1")||stepno.equalsIgnoreCase("2")){
					stepno ="1" ;
				}
			else if (stepno.equalsIgnoreCase("3")||stepno.equalsIgnoreCase("4")){
					stepno ="3" ;
				}
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ " where " +TAG_STEPIDd+ " = ?" ;
			Log.e(selectQuery,"selectQuery");
			Cursor c = db.rawQuery(selectQuery, new String[]{stepno});

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}




	/**
	 * One tag is checked against all four guardian and parent tag columns after trimming, so a tag
	 * shared by siblings returns one row per student. A null argument fails at trim inside the try
	 * and yields an empty list.
	 */
	public List<StudentDetails> getafterselecteddata(String studTagNo) {
		List<StudentDetails> list = new ArrayList<StudentDetails>();
		try {
			String selectQuery = "select * from " + TABLE_NAME1 + " where "
					+ TAG_dataguardian2tagid + "=?"
					+ " OR " + TAG_dataguardian1tagid + "=?"
					+ " OR " + TAG_mothertagidd + "=?"
					+ " OR " + TAG_fathertagid + "=?";
			Cursor c = db.rawQuery(selectQuery, new String[]{studTagNo.trim(), studTagNo.trim(),
					studTagNo.trim(), studTagNo.trim()});
			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The parentheses are required because AND binds tighter than OR in SQL; without them the
	 * student id would restrict only the father-tag comparison.
	 */
	public List<StudentDetails> getafterselecteddataa(String tagId, String studentId) {
		List<StudentDetails> list = new ArrayList<StudentDetails>();
		try {
			String selectQuery = "select * from " + TABLE_NAME1
					+ " where ("

					+ TAG_dataguardian2tagid + "=?"
					+ " OR " + TAG_dataguardian1tagid + "=?"
					+ " OR " + TAG_mothertagidd + "=?"
					+ " OR " + TAG_fathertagid + "=?" +")"
					+ " AND  " + TAG_dataidd + "=?"
					;

			System.out.println(selectQuery + "selectquery");
			Cursor c = db.rawQuery(selectQuery, new String[]{tagId.trim(), tagId.trim(),
					tagId.trim(), tagId.trim(), studentId});

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	//bsdmaster card
		public List<StudentDetails> getmastercard(String tagcard) {
			// Matches the trimmed tag exactly; an empty list means no master-card row holds that
			// tag. masteridd is read with getInt.
			List<StudentDetails> list = new ArrayList<StudentDetails>();
			try {
				String selectQuery = "select * from " + TABLE_NAME2 + " where " + TAG_mastertagid + "=?";
				Cursor c = db.rawQuery(selectQuery, new String[]{tagcard.trim()});
				if (c.moveToFirst()) {
					do {
						StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
						info.settagid(c.getString(2));
						list.add(info);

					} while (c.moveToNext());
				}
				c.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	/**
	 * Updates every roster row with that roll number, not just one. It reassigns db and then calls
	 * close(), which reassigns it again, leaving a writable handle for later calls.
	 */
	public void updateData(String rollNo, String addStatus) {
		db = this.getWritableDatabase();
		String sql = "UPDATE  " + TABLE_NAME + " set " + TAG_addstatus + " = ?"
				+ " where " + TAG_rollno + "=?";
		Log.e("execute", sql);
		db.execSQL(sql, new Object[]{addStatus, rollNo});
		close();


	}

	@SuppressLint("LongLogTag")
	public void updatefillingdata(String studentId) {
		db = this.getWritableDatabase();
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_datainoutt + " = "
				+ "'" + 0 + "'" + " where " + TAG_dataidd + " =?";
		Log.e(sql,"sqlitedata");
		Log.e("execute1", sql);
		db.execSQL(sql, new Object[]{studentId});
		close();


	}




	//used for absent
	public void updatefillingdataaaa(String rollno,String abs) {
		db = this.getWritableDatabase();
		// abs is trimmed before storing, so " 1 " is saved as "1" and then matches
		// getselecteddataa. A null abs throws before execSQL, since there is no try block here.
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_absentt + " = ?"
				+ " where " + TAG_datarolllno + " =?";
		Log.e("execute12", sql);
		db.execSQL(sql, new Object[]{abs.trim(), rollno});
		close();


	}



	//update val=1
	public void updatevalin() {
		db = this.getWritableDatabase();
		// Has no WHERE clause, so every detail row is set. The stored text is a space followed by
		// 1; it still passes gettobedropreport's <> 0 test and fails getalreadydroptodayreport's =
		// 0 test.
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_datainoutt + " = "
				+ "' 1'";
		Log.e("execute123", sql);
		db.execSQL(sql);
		close();




	}
	
	/**
	 * Replaces only the photo column for rows of that student id; the other columns keep their
	 * values.
	 */
	public void updatefillingdataa(String studentImage,String studentId) {
		db = this.getWritableDatabase();
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_datastudentphoto + " = ?"
				+ " where " + TAG_dataidd + " =?";
		Log.e("execute", sql);
		db.execSQL(sql, new Object[]{studentImage, studentId});
		close();
	}

	/**
	 * Marks every scan record of that student as sent, which hides them from getfinaldata and
	 * makes them targets for deletesenddata.
	 */
	public void updatefinalData(String val) {
         db = this.getWritableDatabase();
		 String sql = "UPDATE  " + TABLE_NAME3 + " set " + TAG_inoutt + " = "
				 + "'1'" + " where " + TAG_studid
				 + "=?";
		 Log.e("execute",sql);
		db.execSQL(sql, new Object[]{val});
		close();
     }

	/**
	 * Sets datainoutt back to "1" in the detail table for that student, putting the row back into
	 * gettobedropreport.
	 */
	public void failedupdatefinalData(String val) {
		db = this.getWritableDatabase();
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_datainoutt + " = " +
				"'1'" + " where " + TAG_dataidd
				+ "=?";
		Log.e("execute",sql);
		db.execSQL(sql, new Object[]{val});
		close();
	}



	/**
	 * Removes only records already marked "1" by updatefinalData; records still at "0" stay queued
	 * for getfinaldata.
	 */
	public void deletesenddata() {
		db.execSQL("DELETE FROM " + TABLE_NAME3+" where "+ TAG_inoutt +" = 1");
	}

	/**
	 * Deletes every scan record of that student whatever its flag, including ones not yet sent.
	 */
	public void faileddeletesenddata(String val) {
		db.execSQL("DELETE FROM " + TABLE_NAME3+" where "+ TAG_studid +" = ?", new Object[]{val});
	}

	/**
	 * Rows whose datainoutt is NULL are excluded too, because a comparison with NULL is not true.
	 * For example "1" and " 1" pass, while "0" does not.
	 */
	public List<StudentDetails> gettobedropreport() {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ " where " + TAG_datainoutt + "<>" + 0 ;

			Cursor c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns rows whose flag text is exactly "0", the value written by updatefillingdata.
	 */
	public List<StudentDetails> getalreadydroptodayreport() {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ " where " + TAG_datainoutt + "=" + 0 ;

			Cursor c = db.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


	/**
	 * Has no WHERE clause, so every detail row gets the same stepidd; afterwards getselecteddata
	 * and getselecteddatadd match either all rows or none.
	 */
	public void updateroutedata(String busrouteid) {
		db = this.getWritableDatabase();
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_STEPIDd + " = ?" ;

		Log.e("execute", sql);
		db.execSQL(sql, new Object[]{busrouteid});
		close();
	}

	/**
	 * Unlike the other updates, it does not fetch a writable handle or call close(); it depends on
	 * db already being set, and it overwrites stepid on every detail row.
	 */
	public void updateroutedatad(String busrouteid) {
		String sql = "UPDATE  " + TABLE_NAME1 + " set " + TAG_STEPID + " = ?" ;

		Log.e("execute", sql);
		db.execSQL(sql, new Object[]{busrouteid});
	}

	/**
	 * Overwrites stepnoo on every step row, so getstepdataaat then returns all rows for that value
	 * and none for any other.
	 */
	public void updatestepidd(String stepNo) {
		db = this.getWritableDatabase();
		String sql = "UPDATE  " + TABLE_NAME4 + " set " + TAG_stepnoo + " = ?" ;

		Log.e("execute", sql);
		db.execSQL(sql, new Object[]{stepNo});
		close();
	}

	/**
	 * Same filter as getselecteddata without folding 2 into 1 or 4 into 3, so "2" matches only
	 * rows stored with "2".
	 */
	public List<StudentDetails> getselecteddatadd(String data) {
		List<StudentDetails> list = new ArrayList<StudentDetails>();

		try {
			String selectQuery = "SELECT * FROM " + TABLE_NAME1
					+ " where " +TAG_STEPIDd+ " = ?" ;

			Cursor c = db.rawQuery(selectQuery, new String[]{data});

			if (c.moveToFirst()) {
				do {
					StudentDetails info = new StudentDetails();
					info.setId(c.getInt(1));
					info.setStudentImage(c.getString(2));
					info.setName(c.getString(3));
					info.setRoll_no(c.getString(4));
					info.setClass_name(c.getString(5));
					info.setFatherName(c.getString(6));
					info.setAddress(c.getString(7));
					info.setPhoneNo(c.getString(8));
					info.setFatherImage(c.getString(9));
					info.setMotherImage(c.getString(10));
					info.setmotherphoneno(c.getString(11));
					info.setguardianphoto(c.getString(12));
					info.setguardiancontact(c.getString(13));
					info.setguardiansecondcontact(c.getString(14));
					info.setfathertagid(c.getString(15));
					info.setmothertagid(c.getString(16));
					info.setguardian1tagid(c.getString(17));
					info.setguardian2tagid(c.getString(18));
					info.setVal_inout(c.getInt(19));
					info.setguardiansecondphoto(c.getString(20));
					info.setsavedate(c.getString(21));
					info.setabsentdata(c.getString(22));
					info.seteveningtime(c.getString(23));
					info.setRoute_no(c.getString(24));
					info.setstepid(c.getString(25));
					info.setbusno(c.getString(26));
					info.setsstepid(c.getString(27));
                	list.add(info);

				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
