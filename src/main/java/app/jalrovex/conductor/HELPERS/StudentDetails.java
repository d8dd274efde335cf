/*
 * Holds one student's record as a mutable bean: identity, class and route, contact numbers and
 * photo references for the student and family, tag IDs, dates, timing and location strings. Getter
 * and setter pairs store and return values unchanged, with no validation, parsing or copying. The
 * fields have package access, so other classes in this package can also read or write them
 * directly and bypass these methods.
 */
package app.jalrovex.conductor.HELPERS;

public class StudentDetails {

    /**
     * A primitive int, so a record whose id was never set reads as 0 rather than null.
     */
    int id;
    String IsDrop,Statusval,absentdata,latitude,longitude;
    String senddate,savedate,tagid,stepid,busno,sstepid,photo,status,class_name,roll_no,route_no,phoneNo,address,motherphoneno,guardianphoto,guardiancontact,guardiansecondcontact,guardiansecondphoto;
    String studentImage,name,fatherImage,motherImage,fatherName,mothertagid,fathertagid,guardian1tagid,guardian2tagid,addstatus;
    /**
     * Both are primitives, so they default to 0 until set.
     */
    int abstatusvalue,val_inout;
    String statusval,morningtime,eveningtime;
    /**
     * These are boxed Integers, so they start as null, unlike the int fields. The accessors for
     * them unbox or box at the boundary.
     */
    Integer stepidnew,timingstatus,config;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }


    public String getRoute_no() {
        return route_no;
    }

    public void setRoute_no(String route_no) {
        this.route_no = route_no;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getFatherImage() {
        return fatherImage;
    }

    public void setFatherImage(String fatherImage) {
        this.fatherImage = fatherImage;
    }

    public String getMotherImage() {
        return motherImage;
    }

    public void setMotherImage(String motherImage) {
        this.motherImage = motherImage;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public int getVal_inout() {
        return val_inout;
    }

    public void setVal_inout(int val_inout) {
        this.val_inout = val_inout;
    }


    public void setmotherphoneno(String motherphoneno){
        this.motherphoneno=motherphoneno;
    }

    public String getmotherphoneno(){
        return motherphoneno;
    }

    public void setguardianphoto(String guardianphoto){
        this.guardianphoto=guardianphoto;
    }

    public String getguardianphoto(){
        return guardianphoto;
    }

    public void setguardiancontact(String guardiancontact){
        this.guardiancontact=guardiancontact;
    }

    public String getguardiancontact(){
        return guardiancontact;
    }

    public void setguardiansecondcontact(String guardiansecondcontact){
        this.guardiansecondcontact=guardiansecondcontact;
    }

    public String getguardiansecondcontact(){
        return guardiansecondcontact;
    }

    public void setguardiansecondphoto(String guardiansecondphoto){
        this.guardiansecondphoto=guardiansecondphoto;
    }

    public String getguardiansecondphoto(){
        return guardiansecondphoto;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getStatusval() {
        return Statusval;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field.
     */
    public void setStatusval(String Statusval) {
        this.Statusval = Statusval;
    }



    public void setaddstatus(String addstatus) {
        this.addstatus=addstatus;
    }

    public String getaddstatus() {
        return addstatus;
    }


    public void setmothertagid(String mothertagid){
        this.mothertagid=mothertagid;
    }

    public String getmothertagid(){
        return mothertagid;
    }
    public void setfathertagid(String fathertagid){
        this.fathertagid=fathertagid;
    }

    public String getfathertagid(){
        return fathertagid;
    }
    public void setguardian1tagid(String guardian1tagid){
        this.guardian1tagid=guardian1tagid;
    }

    public String getguardian1tagid(){
        return guardian1tagid;
    }
    public void setguardian2tagid(String guardian2tagid){
        this.guardian2tagid=guardian2tagid;
    }

    public String getguardian2tagid(){
        return guardian2tagid;
    }

    public void settagid(String tagid){
        this.tagid=tagid;
    }

    public String gettagid(){
        return tagid;
    }

    /**
     * Dates are kept as raw strings. Nothing here checks their format, so callers must agree on
     * one when they write and parse them.
     */
    public void setsenddate(String senddate){
        this.senddate=senddate;
    }

    public String getsenddate(){
        return senddate;
    }

    public void setsavedate(String savedate){
        this.savedate=savedate;
    }

    public String getsavedate(){
        return savedate;
    }

    public int getAbstatusvalue() {
        return abstatusvalue;
    }

    public void setAbstatusvalue(int abstatusvalue) {
        this.abstatusvalue = abstatusvalue;
    }


    public void setIsDrop(String IsDrop){
        this.IsDrop=IsDrop;
    }

    public String getIsDrop(){
        return IsDrop;
    }

    public void setabsentdata(String absentdata){
        this.absentdata=absentdata;
    }

    public String getabsentdata(){
        return absentdata;
    }

    /**
     * The int argument is autoboxed into the Integer field, so this setter can never put the field
     * back to null.
     */
    public void setconfig(int config){
        this.config=config;
    }

    /**
     * Returning int unboxes the Integer field. If setconfig was never called, the field is null
     * and this call throws a NullPointerException, so setconfig must run first.
     */
    public int getconfig(){
        return config;
    }


    public void setmorningtime(String morningtime){
        this.morningtime=morningtime;
    }

    public String getmorningtime(){
        return morningtime;
    }

    public void seteveningtime(String eveningtime){
        this.eveningtime=eveningtime;
    }

    public String geteveningtime(){
        return eveningtime;
    }

    /**
     * Autoboxes into the Integer field, the same way setconfig does.
     */
    public void settimingstatus(int timingstatus){
        this.timingstatus=timingstatus;
    }

    /**
     * Unboxes like getconfig, so settimingstatus must have been called first or this throws a
     * NullPointerException.
     */
    public int gettimingstatus(){
        return timingstatus;
    }
    /**
     * stepid is a String and stepidnew is a separate Integer. Setting one leaves the other
     * untouched.
     */
    public void setstepid(String stepid){
        this.stepid=stepid;
    }

    public String getstepid(){
        return stepid;
    }
    /**
     * Takes a primitive int, so once stepidnew is set it cannot be cleared to null through this
     * method.
     */
    public void setstepidnew(int stepidnew){
        this.stepidnew=stepidnew;
    }

    /**
     * Returns the boxed Integer, unlike getconfig and gettimingstatus, so an unset value reaches
     * the caller as null. The caller must check for null before unboxing.
     */
    public Integer getstepidnew(){
        return stepidnew;
    }


    public void setbusno(String busno){
        this.busno=busno;
    }

    public String getbusno(){
        return busno;
    }
    public void setsstepid(String sstepid){
        this.sstepid=sstepid;
    }

    public String getsstepid(){
        return sstepid;
    }

    public void setphoto(String photo){
        this.photo=photo;
    }

    public String getphoto(){
        return photo;
    }


    /**
     * Coordinates are stored as text with no numeric parsing or range check. An invalid value is
     * only found when a caller converts it.
     */
    public void setlatitude(String latitude){
        this.latitude=latitude;
    }

    public String getlatitude(){
        return latitude;
    }

    public void setlongitude(String longitude){
        this.longitude=longitude;
    }

    public String getlongitude(){
        return longitude;
    }


}
