/*
 * Holds the app's fixed settings and the web-service addresses it calls. Each endpoint URL is
 * built at class load from a base address plus an operation name. Most have a companion
 * query-string template whose %s slots are filled by position, as with String.format, in the order
 * the names appear. The service host comes from the school.service.host system property, read once
 * when the class initializes, so it must be set before the class is first used. Every field is
 * public, static and non-final, and each derived value is computed once from fields declared above
 * it, so reassigning a base field later leaves already-built URLs unchanged.
 */
package com.telvifen.parent.common;

/**
 * A constants for API URLs.
 */
public class ApiConstants {

    // ### GENERAL CONSTANTS ###
    public static Boolean debugMode = false;
    public static String appName = "BrightpathParent";
    public static String databaseFileName = "BRIGHTPATH_PARENT.sqlite";

    public static String websiteUrl = "http://brightpath.example/";

    // ### SERVER RELATED CONSTANTS ###
    public static String apiVersion = "2.1";
    public static String serviceBaseUrl = System.getProperty("school.service.host", "https://www.schoolservice.example") + "/SchoolApp/Service/v" + apiVersion  + "/SMService.svc/";
    /**
     * Uses the same host and version as serviceBaseUrl but stops before SMService.svc/, so with
     * the default host it ends in /v2.1/. The .aspx page addresses below are built on this root
     * rather than on the service address.
     */
    public static String serviceRootUrl = System.getProperty("school.service.host", "https://www.schoolservice.example") + "/SchoolApp/Service/v" + apiVersion  + "/";
    /**
     * Appended after a parameter name this gives Name=%s&, so "BoardId" + paramFormat becomes
     * BoardId=%s&. Because of the trailing ampersand, each template built with it here closes with
     * a literal final name=%s segment that has no ampersand.
     */
    public static String paramFormat = "=%s&";

    /**
     * Has no matching parameter template. Like every derived URL, it captures serviceBaseUrl's
     * value at class initialization.
     */
    public static String ipAddressUrl = serviceBaseUrl + "GetRequestIPAddress";

    /**
     * This field and socialServer read the same property with the same default, so they start out
     * equal. They diverge only if one of them is reassigned.
     */
    public static String socialHost = System.getProperty("school.chat.host", "social.brightpath.example");
    public static String socialServer = System.getProperty("school.chat.host", "social.brightpath.example");
    public static String sharedPrefsName = "BrightpathParent";

    public static String defaultCode = "123456";
    public static String secretToken = "YOUR_SECRET_TOKEN";
    public static String brandName = "Brightpath";

    // ### USER RELATED CONSTANTS ###

	public static String deliveredNotificationUrl = serviceBaseUrl + "ParentDeliveredNotification";
	/**
	 * Expands to BoardId=%s&ParentId=%s&MessageId=%s&GUId=%s, four slots filled in that order.
	 * When filled with String.format, too few arguments throw MissingFormatArgumentException and
	 * extra ones are silently ignored, so the argument count and order must match the template.
	 */
	public static String deliveredNotificationParams = "BoardId" + paramFormat
			+ "ParentId" + paramFormat +
			"MessageId" + paramFormat +
			"GUId=%s";
	
	public static String loginBoardWiseUrl = serviceBaseUrl + "ParentLoginBoardWise";
	/**
	 * Only the mobile number is a slot. The board id list is fixed text inside the string, so one
	 * argument fills the template; loginDetailsBoardWiseParams has the same shape.
	 */
	public static String loginBoardWiseParams = "MobileNumber=%s&BoardIds=1143,1144,1145,1146";
	
	public static String loginUrl = serviceBaseUrl + "ParentLogin";
	/**
	 * Three slots in the order GrNo, UserName, Password.
	 */
	public static String loginParams = "GrNo=%s&UserName=%s&Password=%s";
	
	public static String forgotPasswordUrl = serviceBaseUrl + "ParentForgotPassword";
	/**
	 * BoardId here is a fixed comma-separated list, not a slot; the two arguments fill GrNo and
	 * then UserName.
	 */
	public static String forgotPasswordParams = "BoardId=1143,1144,1145,1146&GrNo=%s&UserName=%s";
	
	public static String changePasswordUrl = serviceBaseUrl + "ParentChangePassword";
	/**
	 * Three slots for board, parent and new password. It is written without paramFormat but has
	 * the same name=%s& shape.
	 */
	public static String changePasswordParams = "BoardId=%s&ParentId=%s&NewPassword=%s";
	
	public static String loginDetailsBoardWiseUrl = serviceBaseUrl + "ParentLoginDetailsBoardWise";
	public static String loginDetailsBoardWiseParams = "MobileNumber=%s&BoardIds=1143,1144,1145,1146";
	
	public static String loginDetailsUrl = serviceBaseUrl + "ParentLoginDetails";
	public static String loginDetailsParams = "GrNo=%s&UserName=%s&Password=%s";
	
	public static String loginDetailsWithParentUrl = serviceBaseUrl + "ParentLoginDetailsWithParent";
	/**
	 * Two slots; BoardIds takes a single string argument like any other slot.
	 */
	public static String loginDetailsWithParentParams = "ParentId=%s&BoardIds=%s";
	
	public static String deviceRegisterUrl = serviceBaseUrl + "ParentDeviceRegister";
	/**
	 * DeviceType is fixed at 1 inside the template; only BoardIds, ParentId and DeviceToken are
	 * slots.
	 */
	public static String deviceRegisterParams = "BoardIds=%s&ParentId=%s&DeviceToken=%s&DeviceType=1";
	
	public static String schoolInfoUrl = serviceBaseUrl + "SchoolInformation";
	/**
	 * Two slots, giving BoardId=%s&LastModifyDateTime=%s.
	 */
	public static String schoolInfoParams = "BoardId" + paramFormat +
			"LastModifyDateTime=%s";
	
	public static String admissionWithoutLoginUrl = serviceBaseUrl + "SendAdmissionrequestWithoutLogin";
	/**
	 * The board id is taken at class load by splitting the fixed list on commas and keeping
	 * element [0], so the template begins with BoardId=1143 as literal text and has no slot for
	 * it. The literal &Gender before paramFormat joins it to the next name. The 19 slots then run
	 * from Gender to Relation in declaration order.
	 */
	public static String admissionWithoutLoginParams = "BoardId=" + "1143,1144,1145,1146".toString().split(",")[0] + "&Gender" + paramFormat +
			"StudentFirstName" + paramFormat +
			"StudentMiddleName" + paramFormat +
			"StudentLastName" + paramFormat +
			"StageClassId" + paramFormat +
			"DOB" + paramFormat +
			"ParentFirstName" + paramFormat +
			"ParentMiddleName" + paramFormat +
			"ParentLastName" + paramFormat +
			"MobileNumber1" + paramFormat +
			"MobileNumber2" + paramFormat +
			"EmailId" + paramFormat +
			"Address1" + paramFormat +
			"Address2" + paramFormat +
			"Location" + paramFormat +
			"PincodeId" + paramFormat +
			"CityId" + paramFormat +
			"StateId" + paramFormat +
			"Relation=%s"
	;
	


    public static String pincodeUrl = serviceBaseUrl + "GetPincode";
    /**
     * Takes one search-term argument as Term=%s; cityParams below has the identical shape.
     */
    public static String pincodeParams = "Term=%s";

    public static String cityUrl = serviceBaseUrl + "GetCity";
    public static String cityParams = "Term=%s";

    public static String classesUrl = serviceBaseUrl + "GetClasses";
    public static String classesParams = "BoardId=%s";
	
	/**
	 * No parameter template is declared for this endpoint in this class.
	 */
	public static String relationUrl = serviceBaseUrl + "GetRelation";
	

	/**
	 * The paginated lists come in pairs. The Up template fixes KeyCode=Up and PageId=0 and takes
	 * the last-modified time as a slot. The Down template pairs with a ...SyncUrl field that holds
	 * the same address, takes the page number as a slot and fixes LastModifyDateTime to a constant
	 * earliest timestamp.
	 */
	public static String dailyNotificationUrl = serviceBaseUrl + "ParentDailyNotification";
	
	/**
	 * Six slots in order: BoardId, ParentId, StudentId, LastModifyDateTime, StudentIds, GUId.
	 */
	public static String dailyNotificationUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
			"StudentIds" + paramFormat +
			"GUId=%s";
	
    /**
     * Holds the same address as dailyNotificationUrl; the separate field only pairs it with the
     * Down template.
     */
    public static String dailyNotificationSyncUrl = serviceBaseUrl + "ParentDailyNotification";
    /**
     * Also six slots, but the fourth is PageId rather than LastModifyDateTime: BoardId, ParentId,
     * StudentId, PageId, StudentIds, GUId. Passing Up-style arguments to this template would send
     * a timestamp as a page number.
     */
    public static String dailyNotificationDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&" +
			"StudentIds" + paramFormat +
			"GUId=%s";
			
	public static String assignmentDetailsUrl = serviceBaseUrl + "GetParentAssignmentDetails";
	/**
	 * The detail lookups from here to eventDetailsParams share one five-slot shape: board, parent,
	 * student, the item's own id, then GUId.
	 */
	public static String assignmentDetailsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"AssignmentId" + paramFormat +
			"GUId=%s";
	
	public static String achievementDetailsUrl = serviceBaseUrl + "GetParentAchievementDetails";
	public static String achievementDetailsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"AchievementId" + paramFormat +
			"GUId=%s";
	
	public static String achieversUrl = serviceBaseUrl + "GetParentAchievers";
	/**
	 * Uses the same parameter names as achievementDetailsParams but is sent to a different
	 * operation.
	 */
	public static String achieversParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"AchievementId" + paramFormat +
			"GUId=%s";
	
	public static String galleryDetailsUrl = serviceBaseUrl + "GetParentGalleryDetails";
	public static String galleryDetailsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"GalleryId" + paramFormat +
			"GUId=%s";
	
	public static String homeworkDetailsUrl = serviceBaseUrl + "GetParentHomeworkDetails";
	public static String homeworkDetailsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"HomeworkId" + paramFormat +
			"GUId=%s";

    public static String consentDetailsUrl = serviceBaseUrl + "GetParentConsentDetails";
    public static String consentDetailsParams = "BoardId" + paramFormat +
            "ParentId" + paramFormat +
            "StudentId" + paramFormat +
            "ConsentId" + paramFormat +
            "GUId=%s";

    public static String leaveDetailsUrl = serviceBaseUrl + "GetParentLeaveDetails";
    public static String leaveDetailsParams = "BoardId" + paramFormat +
            "ParentId" + paramFormat +
            "StudentId" + paramFormat +
            "LeaveId" + paramFormat +
            "GUId=%s";

    public static String eventDetailsUrl = serviceBaseUrl + "GetParentEventDetails";
    public static String eventDetailsParams = "BoardId" + paramFormat +
            "ParentId" + paramFormat +
            "StudentId" + paramFormat +
            "EventId" + paramFormat +
            "GUId=%s";
	
	// Daily Notification constants
	public static String readNotificationUrl = serviceBaseUrl + "ParentReadNotification";
	/**
	 * Five slots, with MessageId fourth.
	 */
	public static String readNotificationParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"MessageId" + paramFormat +
			"GUId=%s";
			
	public static String favouriteNotificationUrl = serviceBaseUrl + "ParentFavouriteNotification";
	/**
	 * Eight slots in order: board, parent, student, NotificationId, NotificationDetailId,
	 * NotificationType, IsFavourite, GUId.
	 */
	public static String favouriteNotificationParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"NotificationId" + paramFormat +
            "NotificationDetailId" + paramFormat +
			"NotificationType" + paramFormat +
			"IsFavourite" + paramFormat +
			"GUId=%s";
	// Daily Notification constants
	
	// Homework constants
	public static String homeworksUrl = serviceBaseUrl + "GetParentHomeworks";
	/**
	 * Six slots: BoardId, ParentId, StudentId, ClassDivisionId, LastModifyDateTime, GUId. The
	 * class-division slot makes it one longer than the Up templates without it.
	 */
	public static String homeworksUpParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"ClassDivisionId" + paramFormat + 
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat + 
			"GUId=%s";
	
	public static String homeworksSyncUrl = serviceBaseUrl + "GetParentHomeworks";
	/**
	 * Six slots, with PageId fifth in place of the timestamp: BoardId, ParentId, StudentId,
	 * ClassDivisionId, PageId, GUId.
	 */
	public static String homeworksDownParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"ClassDivisionId" + paramFormat + 
			"KeyCode=Down&PageId" + paramFormat + 
			"LastModifyDateTime=1900-01-01 00:00:00&" + 
 			"GUId=%s";
	// Homework constants
	
	// Assignment constants
	public static String assignmentsUrl = serviceBaseUrl + "GetParentAssignments";
	/**
	 * Same six-slot shape as homeworksUpParams, and assignmentsDownParams matches
	 * homeworksDownParams.
	 */
	public static String assignmentsUpParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"ClassDivisionId" + paramFormat + 
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat + 
			"GUId=%s";
	
	public static String assignmentsSyncUrl = serviceBaseUrl + "GetParentAssignments";
	public static String assignmentsDownParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"ClassDivisionId" + paramFormat + 
			"KeyCode=Down&PageId" + paramFormat + 
			"LastModifyDateTime=1900-01-01 00:00:00&" + 
 			"GUId=%s";
	// Assignment constants

	// Consent constants
	public static String consentsUrl = serviceBaseUrl + "GetParentConsents";
	/**
	 * Five slots: board, parent, student, LastModifyDateTime, GUId.
	 */
	public static String consentsUpParams = "BoardId" + paramFormat + 
		"ParentId" + paramFormat + 
		"StudentId" + paramFormat + 
		"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat + 
		"GUId=%s";

	public static String consentsSyncUrl = serviceBaseUrl + "GetParentConsents";
	/**
	 * Five slots, with PageId fourth where the Up template has the timestamp.
	 */
	public static String consentsDownParams = "BoardId" + paramFormat + 
		"ParentId" + paramFormat + 
		"StudentId" + paramFormat + 
		"KeyCode=Down&PageId" + paramFormat + 
		"LastModifyDateTime=1900-01-01 00:00:00&" + 
 		"GUId=%s";

	public static String sendConsentAnswerUrl = serviceBaseUrl + "SendParentConsentAnswer";
	/**
	 * Six slots, with Answer fifth after ConsentId.
	 */
	public static String sendConsentAnswerParams = "BoardId" + paramFormat +
		"ParentId" + paramFormat + 
		"StudentId" + paramFormat + 
		"ConsentId" + paramFormat +
		"Answer" +  paramFormat +
		"GUId=%s";
	// Consent constants

	// Achievement constants
	public static String achievementsUrl = serviceBaseUrl + "GetParentAchievements";
	public static String achievementsUpParams = "BoardId" + paramFormat + 
		"ParentId" + paramFormat + 
		"StudentId" + paramFormat +
		"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
		"GUId=%s";
	
	public static String achievementsSyncUrl = serviceBaseUrl + "GetParentAchievements";
	public static String achievementsDownParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"KeyCode=Down&PageId" + paramFormat + 
			"LastModifyDateTime=1900-01-01 00:00:00&" + 
 			"GUId=%s";
	// Achievement constants

	// Leave constants
	public static String leavesUrl = serviceBaseUrl + "GetParentLeaves";
	public static String leavesUpParams = "BoardId" + paramFormat + 
		"ParentId" + paramFormat + 
		"StudentId" + paramFormat +
		"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
		"GUId=%s";
		
	public static String leavesSyncUrl = serviceBaseUrl + "GetParentLeaves";
	public static String leavesDownParams = "BoardId" + paramFormat + 
		"ParentId" + paramFormat + 
		"StudentId" + paramFormat +
		"KeyCode=Down&PageId" + paramFormat +
		"LastModifyDateTime=1900-01-01 00:00:00&" + 
 		"GUId=%s";

	/**
	 * Built on serviceRootUrl, so it names an .aspx page beside the service rather than an
	 * SMService.svc operation; with the default host it ends /v2.1/SendStudentLeaveRequest.aspx.
	 */
	public static String sendLeaveRequestPageUrl = serviceRootUrl + "SendStudentLeaveRequest.aspx";
	/**
	 * Eight slots: board, parent, student, class division, FromDate, ToDate, Reason, GUId.
	 */
	public static String sendLeaveRequestParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat +
			"ClassDivisionId" + paramFormat + 
			"FromDate" + paramFormat +
			"ToDate" + paramFormat +
			"Reason" + paramFormat +
			"GUId=%s";
	// Leave constants
	
	// Subject teachers constants
	public static String subjectTeachersUrl = serviceBaseUrl + "GetParentSubjectTeachers";
	public static String subjectTeachersUpParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"ClassDivisionId" + paramFormat + 
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat + 
			"GUId=%s";
	
	public static String subjectTeachersSyncUrl = serviceBaseUrl + "GetParentSubjectTeachers";
	public static String subjectTeachersDownParams = "BoardId" + paramFormat + 
			"ParentId" + paramFormat + 
			"StudentId" + paramFormat + 
			"ClassDivisionId" + paramFormat + 
			"KeyCode=Down&PageId" + paramFormat + 
			"LastModifyDateTime=1900-01-01 00:00:00&" + 
 			"GUId=%s";
	// Subject teachers constants

	public static String examScheduleUrl = serviceBaseUrl + "GetParentExamSchedule";
	/**
	 * Has no KeyCode or PageId: a single six-slot request with the class division before the
	 * timestamp.
	 */
	public static String examScheduleParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"ClassDivisionId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String calendarUrl = serviceBaseUrl + "GetParentCalendar";
	/**
	 * Eight slots, with Month and Year between ClassDivisionId and LastModifyDateTime. The inline
	 * comments sit between concatenated pieces and do not become part of the string.
	 */
	public static String calendarParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"ClassDivisionId" + paramFormat +
			"Month" + paramFormat +  // -- Calendar month
			"Year" + paramFormat + // -- Calendar year
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String holidaysUrl = serviceBaseUrl + "GetParentHolidays";
	/**
	 * Seven slots: calendarParams without ClassDivisionId. foodsParams and eventsParams use this
	 * same order.
	 */
	public static String holidaysParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"Month" + paramFormat +  // -- Calendar month
			"Year" + paramFormat + // -- Calendar year
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String holidayDetailsUrl = serviceBaseUrl + "GetParentHolidayDetails";
	public static String holidayDetailsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"HolidayId" + paramFormat +
			"GUId=%s";

	public static String timeTableUrl = serviceBaseUrl + "GetParentTimeTable";
	/**
	 * Six slots, in the same order as examScheduleParams and resultParams.
	 */
	public static String timeTableParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"ClassDivisionId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String foodsUrl = serviceBaseUrl + "GetParentFoods";
	public static String foodsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"Month" + paramFormat +  // -- Calendar month
			"Year" + paramFormat + // -- Calendar year
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	// Gallery constants
	public static String galleriesUrl = serviceBaseUrl + "GetParentGalleries";
	public static String galleriesUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String galleriesSyncUrl = serviceBaseUrl + "GetParentGalleries";
	public static String galleriesDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&"+
			"GUId=%s";
	// Gallery constants

	// Assessment constants
	public static String resultUrl = serviceBaseUrl + "GetParentResult";
	public static String resultParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"ClassDivisionId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";
	// Assessment constants

	// Box constants
	public static String boxUrl = serviceBaseUrl + "GetParentBox";
	public static String boxUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String boxSyncUrl = serviceBaseUrl + "GetParentBox";
	public static String boxDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&" +
			"GUId=%s";
	// Box constants

	// Transport constants
	public static String transportsUrl = serviceBaseUrl + "GetParentTransports";
	/**
	 * Five slots ending in LastModifyDateTime and GUId, with no paging.
	 */
	public static String transportsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";


	public static String studentProfileUrl = serviceBaseUrl + "StudentProfile";
	public static String studentProfileParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";
	
	/**
	 * A page address on the root path; its template has four slots and no timestamp.
	 */
	public static String studentProfilePhotoUrl = serviceRootUrl + "StudentProfilePhoto.aspx";
	public static String studentProfilePhotoParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"GUId=%s";

	public static String studentProfilePageUrl = serviceRootUrl + "StudentProfile.aspx";

	/**
	 * 26 slots in declaration order, from BoardId to GUId. Arguments must follow this exact order
	 * because slots are filled by position, not by name.
	 */
	public static String updateStudentProfileParams = "BoardId"  + paramFormat +
			"ParentId"  + paramFormat +
			"StudentId"  + paramFormat +
			"DOB"  + paramFormat +
			"Gender"  + paramFormat +
			"BloodGroup"  + paramFormat +
			"Address1"  + paramFormat +
			"Address2"  + paramFormat +
			"Landmark"  + paramFormat +
			"City"  + paramFormat +
			"State"  + paramFormat +
			"Country"  + paramFormat +
			"Pincode"  + paramFormat +
			"AdharCardNumber"  + paramFormat +
			"PanCardNumber"  + paramFormat +
			"BankAccountNumber"  + paramFormat +
			"BankName"  + paramFormat +
			"ReligionId"  + paramFormat +
			"CastCategoryId"  + paramFormat +
			"Cast"  + paramFormat +
			"Height"  + paramFormat +
			"CMFEET"  + paramFormat +
			"Weight"  + paramFormat +
			"Food"  + paramFormat +
			"Hostel"  + paramFormat +
			"GUId=%s";

	public static String parentProfileUrl = serviceBaseUrl + "ParentProfile";
	public static String parentProfileParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";
	
	public static String parentProfilePhotoUrl = serviceRootUrl + "ParentProfilePhoto.aspx";
	public static String parentProfilePhotoParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"GUId=%s";

	public static String parentProfilePageUrl = serviceRootUrl + "ParentProfile.aspx";

	/**
	 * 41 slots from BoardId to GUId. The seven WL-prefixed names sit between Pincode and EmailId,
	 * so inserting any name shifts every later argument position.
	 */
	public static String updateParentProfileParams = "BoardId"  + paramFormat +
			"ParentId"  + paramFormat +
			"StudentId"  + paramFormat +
			"Salutation"  + paramFormat +
			"FirstName"  + paramFormat +
			"MiddleName"  + paramFormat +
			"LastName"  + paramFormat +
			"DOB"  + paramFormat +
			"AnniversaryDate"  + paramFormat +
			"Gender"  + paramFormat +
			"BloodGroup"  + paramFormat +
			"Address1"  + paramFormat +
			"Address2"  + paramFormat +
			"Landmark"  + paramFormat +
			"City"  + paramFormat +
			"State"  + paramFormat +
			"Country"  + paramFormat +
			"Pincode"  + paramFormat +
			"WLAddress1"  + paramFormat +
			"WLAddress2"  + paramFormat +
			"WLLandmark"  + paramFormat +
			"WLCity"  + paramFormat +
			"WLState"  + paramFormat +
			"WLCountry"  + paramFormat +
			"WLPincode"  + paramFormat +
			"EmailId"  + paramFormat +
			"Occupation"  + paramFormat +
			"Relation"  + paramFormat +
			"CompanyName"  + paramFormat +
			"AdharCardNumber"  + paramFormat +
			"PanCardNumber"  + paramFormat +
			"BankAccountNumber"  + paramFormat +
			"BankName"  + paramFormat +
			"NameInBank"  + paramFormat +
			"ReligionId"  + paramFormat +
			"CastCategoryId"  + paramFormat +
			"Cast"  + paramFormat +
			"SameAsChildForCast"  + paramFormat +
			"SameAsChildForAddress"  + paramFormat +
			"AdditionalContactNumber"  + paramFormat +
			"GUId=%s";

	/**
	 * Holds the same address as parentProfilePhotoUrl, and its template is the same four-slot
	 * string as parentProfilePhotoParams.
	 */
	public static String parentProfilePhotoPageUrl = serviceRootUrl + "ParentProfilePhoto.aspx";
	public static String parentProfilePhotoPageParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"GUId=%s";

	public static String castUrl = serviceBaseUrl + "GetCast";
	/**
	 * Two slots: board id, then search term.
	 */
	public static String castParams = "BoardId" + paramFormat +
			"Term=%s";

	public static String religionCastUrl = serviceBaseUrl + "GetReligionCastCategory";
	public static String emptyParams = "";
	
	public static String vehicleTypesUrl = serviceBaseUrl + "GetVehicleTypes";
	public static String vehicleTypesParams = "BoardId=%s";

	public static String selfTransportsUrl = serviceBaseUrl + "GetParentSelfTransports";
	public static String selfTransportsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String selfTransportPageUrl = serviceRootUrl + "StudentSelfTransport.aspx";
	/**
	 * Nine slots: board, parent, student, VehicleTypeId, VehicleNumber, DriverName,
	 * DriverContactNumber, DrivingLicenceNumber, GUId.
	 */
	public static String updateSelfTransportParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"VehicleTypeId" + paramFormat +
			"VehicleNumber" + paramFormat +
			"DriverName" + paramFormat +
			"DriverContactNumber" + paramFormat +
			"DrivingLicenceNumber" + paramFormat +
			"GUId=%s";
	
	// Admission constants
	public static String sendAdmissionRequestUrl = serviceBaseUrl + "ParentSendAdmissionrequest";
	/**
	 * 22 slots: BoardId, ParentId and StudentId, then the same 19 names as
	 * admissionWithoutLoginParams. Unlike that template, the board id here is an argument rather
	 * than fixed text.
	 */
	public static String sendAdmissionRequestParams = "BoardId" + paramFormat +
			"ParentId"+ paramFormat +
			"StudentId"+ paramFormat +
			"Gender"+ paramFormat +
			"StudentFirstName"+ paramFormat +
			"StudentMiddleName"+ paramFormat +
			"StudentLastName"+ paramFormat +
			"StageClassId"+ paramFormat +
			"DOB"+ paramFormat +
			"ParentFirstName"+ paramFormat +
			"ParentMiddleName"+ paramFormat +
			"ParentLastName"+ paramFormat +
			"MobileNumber1"+ paramFormat +
			"MobileNumber2"+ paramFormat +
			"EmailId"+ paramFormat +
			"Address1"+ paramFormat +
			"Address2"+ paramFormat +
			"Location"+ paramFormat +
			"PincodeId"+ paramFormat +
			"CityId"+ paramFormat +
			"StateId"+ paramFormat +
			"Relation=%s"
	;

	public static String admissionRequestsUrl = serviceBaseUrl + "GetParentAdmissionrequests";
	/**
	 * Six slots, with Type before the timestamp: BoardId, ParentId, StudentId, Type,
	 * LastModifyDateTime, GUId.
	 */
	public static String admissionRequestsUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&Type" + paramFormat + 
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String admissionRequestsSyncUrl = serviceBaseUrl + "GetParentAdmissionrequests";
	/**
	 * Six slots with the timestamp fixed, but PageId is fourth and Type fifth, so the Up and Down
	 * argument lists differ in both of those positions.
	 */
	public static String admissionRequestsDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"Type" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&" +
			"GUId=%s";
	
	public static String documentsUrl = serviceBaseUrl + "GetParentDocuments";
	public static String documentsUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String documentsSyncUrl = serviceBaseUrl + "GetParentDocuments";
	public static String documentsDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&" +
			"GUId=%s";
	
	public static String documentTypesUrl = serviceBaseUrl + "GetDocumentTypes";
	public static String documentTypesParams = "BoardId=%s";
	
	public static String uploadDocumentPageUrl = serviceRootUrl + "UploadStudentDocument.aspx";
	/**
	 * Seven slots. StudentDocumentId comes second, before ParentId, unlike most templates here
	 * where ParentId directly follows BoardId.
	 */
	public static String uploadDocumentParams = "BoardId" + paramFormat +
			"StudentDocumentId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"DocumentTypeId" + paramFormat +
			"Description" + paramFormat +
			"GUId=%s";
	
	
	public static String messagesToSchoolUrl = serviceBaseUrl + "GetParentMessageToSchools";
	/**
	 * Same slot order as admissionRequestsUpParams: Type fourth, LastModifyDateTime fifth.
	 */
	public static String messagesToSchoolUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&Type" + paramFormat + 
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";
	
	public static String messagesToSchoolSyncUrl = serviceBaseUrl + "GetParentMessageToSchools";
	/**
	 * Matches admissionRequestsDownParams: PageId fourth, Type fifth, timestamp fixed.
	 */
	public static String messagesToSchoolDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"Type" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&" +
			"GUId=%s";
	
	public static String messageToSchoolPageUrl = serviceRootUrl + "MessageToSchool.aspx";
	/**
	 * Seven slots: board, parent, student, MessageFor, Subject, Description, GUId.
	 */
	public static String messageToSchoolParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"MessageFor" + paramFormat +
			"Subject" + paramFormat +
			"Description" + paramFormat +
			"GUId=%s";
	// Admission constants
	
	// Admin constants
	public static String adminUrl = serviceBaseUrl + "GetAdmin";
	public static String adminParams = "BoardId" + paramFormat +
			"LastModifyDateTime=%s";
	// Admin constants

	// Attendance constants
	public static String attendanceUrl = serviceBaseUrl + "GetParentAttendance";
	/**
	 * Eight slots in the same order as calendarParams, with ClassDivisionId before Month and Year.
	 */
	public static String attendanceParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"ClassDivisionId" + paramFormat +
			"Month" + paramFormat +
			"Year" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";
	// Attendance constants

	// Daily Message constants
	public static String dailyMessagesUrl = serviceBaseUrl + "ParentDailyMessages";
	public static String dailyMessagesUpParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Up&PageId=0&LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String dailyMessagesSyncUrl = serviceBaseUrl + "ParentDailyMessages";
	public static String dailyMessagesDownParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"KeyCode=Down&PageId" + paramFormat +
			"LastModifyDateTime=1900-01-01 00:00:00&"+
			"GUId=%s";
	// Daily Message constants

	// Event constants
	public static String eventsUrl = serviceBaseUrl + "GetParentEvents";
	public static String eventsParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"Month" + paramFormat +  // -- Calendar month
			"Year" + paramFormat + // -- Calendar year
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";
	// Event constants

	// Fees Transactions constants
	public static String feesSummaryUrl = serviceBaseUrl + "GetParentFeesSummary";
	/**
	 * Five slots, with FeesTermIds fourth; pendingFeesDetailParams below uses the singular
	 * FeesTermId instead.
	 */
	public static String feesSummaryParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"FeesTermIds" + paramFormat +
			"GUId=%s";

	public static String pendingFeesUrl = serviceBaseUrl + "GetParentPendingFees";
	public static String pendingFeesParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String pendingFeesDetailUrl = serviceBaseUrl + "GetParentPendingFeesDetail";
	public static String pendingFeesDetailParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"FeesTermId" + paramFormat +
			"GUId=%s";

	public static String paidFeesUrl = serviceBaseUrl + "GetParentPaidFees";
	public static String paidFeesParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"LastModifyDateTime" + paramFormat +
			"GUId=%s";

	public static String paidFeesDetailUrl = serviceBaseUrl + "GetParentPaidFeesDetail";
	public static String paidFeesDetailParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"FeesCollectionId" + paramFormat +
			"GUId=%s";

	public static String saveFeesPaymentUrl = serviceBaseUrl + "SaveFeesPayment";
	/**
	 * 25 slots in this order: BoardId through FeesPaidAmount (eight), then the six lowercase names
	 * key, txnid, amount, productinfo, firstname and email, then udf1 to udf10, then GUId.
	 * Parameter names go out exactly as written, so their mixed casing must be kept.
	 */
	public static String saveFeesPaymentParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"status" + paramFormat +
			"hash" + paramFormat +
			"SALT" + paramFormat +
			"FeesTermIds" + paramFormat +
			"FeesPaidAmount" + paramFormat +

			"key" + paramFormat +
			"txnid" + paramFormat +
			"amount" + paramFormat +
			"productinfo" + paramFormat +
			"firstname" + paramFormat +
			"email" + paramFormat +

			"udf1" + paramFormat +
			"udf2" + paramFormat +
			"udf3" + paramFormat +
			"udf4" + paramFormat +
			"udf5" + paramFormat +
			"udf6" + paramFormat +
			"udf7" + paramFormat +
			"udf8" + paramFormat +
			"udf9" + paramFormat +
			"udf10" + paramFormat +
			"GUId=%s";

	public static String feesReceiptUrl = serviceBaseUrl + "GetParentFeesCollectionReciept";
	/**
	 * Five slots, with StudentFeesCollectionId fourth.
	 */
	public static String feesReceiptParams = "BoardId" + paramFormat +
			"ParentId" + paramFormat +
			"StudentId" + paramFormat +
			"StudentFeesCollectionId" + paramFormat +
			"GUId=%s";
	// Fees Transactions constants

	public static String deletePdfUrl = serviceBaseUrl + "DeletePdfDownload";
	/**
	 * One slot, holding the file name.
	 */
	public static String deletePdfParams = "FileName=%s";

}
