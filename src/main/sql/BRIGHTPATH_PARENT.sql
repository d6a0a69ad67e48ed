-- Schema of the prebuilt cache database assets/BRIGHTPATH_PARENT.sqlite (ApiConstants.databaseFileName),
-- which ParentDatabaseHelper.copyDatabaseIfMissing copies on first run. Every table and column here is
-- one that a query, insert, update or delete of ParentDatabaseHelper reads or writes.
-- Build: sqlite3 src/main/assets/BRIGHTPATH_PARENT.sqlite < src/main/sql/BRIGHTPATH_PARENT.sql
--
-- user_version 1: the helper is at version 2, so the first open runs onUpgrade(1 -> 2), which creates
-- FeesInfo, FeesPending and FeesPaid. Those three tables are therefore not created here.
-- Values are written as Java Strings and read with getString, so columns are TEXT. GalleryPhoto.GalleryId
-- is read with getInt (INTEGER). Booleans put through ContentValues (SideMenu/SubMenu/OtherMenu.Show)
-- arrive as 1/0 and are stored as '1'/'0' by TEXT affinity, which the Show='1' queries match.

PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('en_US');

CREATE TABLE Sync (
    TableName TEXT,
    SyncDate TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE SideMenu (
    Name TEXT,
    Show TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE SubMenu (
    Name TEXT,
    Show TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE OtherMenu (
    Name TEXT,
    Show TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE SchoolInformation (
    SchoolInformationId TEXT,
    Title TEXT,
    Description TEXT,
    SortOrder TEXT,
    AttachmentName TEXT,
    AttachmentType TEXT,
    BoardId TEXT
);

CREATE TABLE SchoolDetail (
    SchoolId TEXT,
    SchoolName TEXT,
    Address1 TEXT,
    Address2 TEXT,
    Landmark TEXT,
    City TEXT,
    State TEXT,
    Country TEXT,
    Pincode TEXT,
    ContactNumber TEXT,
    Logo TEXT,
    BoardId TEXT
);

CREATE TABLE Notification (
    NotificationId TEXT,
    NotificationDetailId TEXT,
    NotificationType TEXT,
    Notification TEXT,
    NotificationDate TEXT,
    Sender TEXT,
    TeacherName TEXT,
    StageName TEXT,
    ClassName TEXT,
    SectionName TEXT,
    AttendenceDate TEXT,
    AttendenceType TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    IsRead TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Assignment (
    AssignmentId TEXT,
    GivenDate TEXT,
    SubmissionDate TEXT,
    Assignment TEXT,
    SubjectName TEXT,
    AddedOn TEXT,
    StageName TEXT,
    ClassName TEXT,
    SectionName TEXT,
    Sender TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Achievement (
    AchievementId TEXT,
    AchievementDate TEXT,
    Achievement TEXT,
    Description TEXT,
    AddedOn TEXT,
    Sender TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    Achiever TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE GalleryPhoto (
    GalleryId INTEGER,
    GalleryDate TEXT,
    Description TEXT,
    AttachmentId TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Gallery (
    GalleryId TEXT,
    Description TEXT,
    GalleryDate TEXT,
    Sender TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Homework (
    HomeworkId TEXT,
    HomeworkDate TEXT,
    Homework TEXT,
    SubjectName TEXT,
    AddedOn TEXT,
    StageName TEXT,
    ClassName TEXT,
    SectionName TEXT,
    Sender TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Consent (
    ConsentId TEXT,
    Consent TEXT,
    IsOptionRadio TEXT,
    IsOptionCheckBox TEXT,
    Options TEXT,
    MaxOptions TEXT,
    StartDate TEXT,
    EndDate TEXT,
    AddedOn TEXT,
    Count TEXT,
    IsAnswer TEXT,
    ConsentAnswerOptions TEXT,
    Sender TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Leave (
    LeaveId TEXT,
    LeaveFromDate TEXT,
    LeaveToDate TEXT,
    LeaveReason TEXT,
    LeaveStatus TEXT,
    AddedOn TEXT,
    ApprovedRejectedBy TEXT,
    ApprovedRejectedOn TEXT,
    Remark TEXT,
    ClassName TEXT,
    SectionName TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Event (
    EventId TEXT,
    EventStartDate TEXT,
    EventEndDate TEXT,
    Event TEXT,
    EventDescription TEXT,
    EventType TEXT,
    ForStudent TEXT,
    ForTeacher TEXT,
    Sender TEXT,
    AddedOn TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Teacher (
    TeacherId TEXT,
    TeacherName TEXT,
    Subjects TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE ExamSchedule (
    ExamScheduleId TEXT,
    ExamDate TEXT,
    SubjectName TEXT,
    SubjectShortCode TEXT,
    DayName TEXT,
    Intime TEXT,
    OutTime TEXT,
    MaxMarks TEXT,
    ExamName TEXT,
    ExamOrderDate TEXT,
    ExamDescription TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE CalenderHomework (
    HomeworkId TEXT,
    HomeworkDate TEXT,
    Homework TEXT,
    SubjectName TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE CalenderAssignment (
    AssignmentId TEXT,
    GivenDate TEXT,
    SubmissionDate TEXT,
    Assignment TEXT,
    SubjectName TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE CalenderHoliday (
    HolidayId TEXT,
    Holiday TEXT,
    StudentHolidayFromDate TEXT,
    StudentHolidayToDate TEXT,
    IsTeacher TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE CalenderExamSchedule (
    ExamScheduleId TEXT,
    ExamName TEXT,
    ExamDate TEXT,
    Intime TEXT,
    OutTime TEXT,
    SubjectName TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE CalenderEvent (
    EventId TEXT,
    EventStartDate TEXT,
    Event TEXT,
    EventType TEXT,
    ForStudent TEXT,
    ForTeacher TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE WeeklyOff (
    Category TEXT,
    Off TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE TimeTable (
    JsonData TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Food (
    FoodId TEXT,
    FoodDetailsId TEXT,
    FoodName TEXT,
    FoodDate TEXT,
    FoodColor TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Holiday (
    HolidayId TEXT,
    Holiday TEXT,
    Description TEXT,
    StudentHolidayFromDate TEXT,
    StudentHolidayToDate TEXT,
    TeacherHolidayFromDate TEXT,
    TeacherHolidayToDate TEXT,
    IsTeacher TEXT,
    Year TEXT,
    Month TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE ExamResult (
    ExamId TEXT,
    ExamName TEXT,
    MaxMarks TEXT,
    ExamEndDate TEXT,
    ExamStartDate TEXT,
    ResultDate TEXT,
    Result TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE MyBox (
    FavouriteId TEXT,
    NotificationId TEXT,
    NotificationDetailId TEXT,
    NotificationType TEXT,
    Notification TEXT,
    NotificationDate TEXT,
    ModuleId TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Transport (
    VehicleId TEXT,
    VehicleNumber TEXT,
    Route TEXT,
    VehicleType TEXT,
    VehicleCapacity TEXT,
    ResultPickup TEXT,
    ResultDrop TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE StudentProfile (
    StudentName TEXT,
    StudentPhoto TEXT,
    StudentRollNumber TEXT,
    StudentDateOfBirth TEXT,
    StudentJoiningDate TEXT,
    StudentBloodGroup TEXT,
    StudentGender TEXT,
    StudentGrNo TEXT,
    StudentContactNumber TEXT,
    StudentHeight TEXT,
    StudentHeightCMFEET TEXT,
    StudentWeight TEXT,
    StudentSubjects TEXT,
    StudentFood TEXT,
    Divyang TEXT,
    DivyangPercentage TEXT,
    HouseClub TEXT,
    Hostel TEXT,
    ClassName TEXT,
    SectionName TEXT,
    ClassTeacherName TEXT,
    ClassTeacherContactNumber TEXT,
    Address1 TEXT,
    Address2 TEXT,
    Landmark TEXT,
    CityName TEXT,
    StateName TEXT,
    CountryName TEXT,
    Pincode TEXT,
    ReligionId TEXT,
    Religion TEXT,
    CastCategoryId TEXT,
    CastCategory TEXT,
    CastId TEXT,
    Cast TEXT,
    AdharCardNumber TEXT,
    PanCardNumber TEXT,
    BankAccountNumber TEXT,
    BankName TEXT,
    VehicleType TEXT,
    ComingVehicleNumber TEXT,
    ComingPickTime TEXT,
    ComingPickupPoint TEXT,
    GoingVehicleNumber TEXT,
    GoingDropTime TEXT,
    GoingDropPoint TEXT,
    StudentVehicleSyncDateTime TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Student (
    YearId TEXT,
    BoardId TEXT,
    BoardName TEXT,
    SchoolLogo TEXT,
    WeeklyOff TEXT,
    ClassDivisionId TEXT,
    ClassName TEXT,
    SectionName TEXT,
    ParentId TEXT,
    StudentId TEXT,
    StudentName TEXT,
    StudentPhoto TEXT,
    StudentRollNumber TEXT
);

CREATE TABLE SelfTransport (
    VehicleTypeId TEXT,
    VehicleType TEXT,
    VehicleNumber TEXT,
    DriverName TEXT,
    DriverContactNumber TEXT,
    DrivingLicenceNumber TEXT,
    DriverPhoto TEXT,
    StudentVehicleSyncDateTime TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE ParentProfile (
    ParentSalutation TEXT,
    ParentFirstName TEXT,
    ParentMiddleName TEXT,
    ParentLastName TEXT,
    ParentPhoto TEXT,
    ParentEmailId TEXT,
    ParentDateOfBirth TEXT,
    ParentAnniversaryDate TEXT,
    ParentGender TEXT,
    ParentBloodGroup TEXT,
    ParentContactNumber TEXT,
    ParentAdditionalContactNumber TEXT,
    ParentOccupation TEXT,
    Divyang TEXT,
    DivyangPercentage TEXT,
    Address1 TEXT,
    Address2 TEXT,
    Landmark TEXT,
    CityName TEXT,
    StateName TEXT,
    CountryName TEXT,
    Pincode TEXT,
    WLAddress1 TEXT,
    WLAddress2 TEXT,
    WLLandmark TEXT,
    WLCityName TEXT,
    WLStateName TEXT,
    WLCountryName TEXT,
    WLPincode TEXT,
    ReligionId TEXT,
    Religion TEXT,
    CastCategoryId TEXT,
    CastCategory TEXT,
    CastId TEXT,
    Cast TEXT,
    AdharCardNumber TEXT,
    PanCardNumber TEXT,
    BankAccountNumber TEXT,
    BankName TEXT,
    NameInBank TEXT,
    CompanyName TEXT,
    Relation TEXT,
    SameAsChildForCast TEXT,
    SameAsChildForAddress TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Document (
    StudentDocumentId TEXT,
    DocumentTypeId TEXT,
    DocumentType TEXT,
    Description TEXT,
    Attachment TEXT,
    AddedOn TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE AdmissionRequest (
    AdmissionRequestId TEXT,
    ParentName TEXT,
    StudentName TEXT,
    Gender TEXT,
    Address TEXT,
    EmailId TEXT,
    MobileNumber TEXT,
    Class TEXT,
    Status TEXT,
    Remark TEXT,
    RequestOn TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Admin (
    AdminId TEXT,
    EmployeeId TEXT,
    Name TEXT,
    EmailId TEXT,
    ContactNumber TEXT,
    Designation TEXT,
    Photo TEXT,
    SortNumber TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Attendance (
    Records TEXT,
    Dates TEXT,
    Deleted TEXT,
    YearWorkingDays TEXT,
    YearPresentDays TEXT,
    YearAbsentDays TEXT,
    YearLateDays TEXT,
    YearLeaveDays TEXT,
    TotalWotkingDays TEXT,
    TotalPresentDays TEXT,
    TotalAbsentDays TEXT,
    TotalLateDays TEXT,
    TotalLeaveDays TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE MessageToSchool (
    ParentQueryId TEXT,
    Date TEXT,
    Subject TEXT,
    MessageFor TEXT,
    Description TEXT,
    Attachment TEXT,
    RepliedBy TEXT,
    RepliedOn TEXT,
    RepliedSubject TEXT,
    RepliedDescription TEXT,
    RepliedAttachment TEXT,
    AttachmentPath TEXT,
    Token TEXT,
    Type TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE Messages (
    NotificationId TEXT,
    NotificationDetailId TEXT,
    NotificationType TEXT,
    Notification TEXT,
    NotificationDate TEXT,
    Sender TEXT,
    TeacherName TEXT,
    StageName TEXT,
    ClassName TEXT,
    SectionName TEXT,
    AttendenceDate TEXT,
    AttendenceType TEXT,
    Attachment TEXT,
    AttachmentPath TEXT,
    IsFavourite TEXT,
    IsRead TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);

CREATE TABLE EventCalendar (
    EventId TEXT,
    EventStartDate TEXT,
    Event TEXT,
    EventType TEXT,
    ForStudent TEXT,
    ForTeacher TEXT,
    Year TEXT,
    Month TEXT,
    BoardId TEXT,
    ParentId TEXT,
    StudentId TEXT
);
