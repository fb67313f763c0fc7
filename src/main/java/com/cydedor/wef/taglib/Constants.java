package com.cydedor.wef.taglib;

/**
 * <p>
 * A structural model of all important strings in tag part, you can change all the model by <br/>
 * modifying some of these strings, which has a far reaching influence on tags universally.
 * </p>
 * 
 */
public class Constants {
	
	/**
	 * Key under which the user's view-button permission map is kept in the session.
	 */
	public static final String SESSION_USER_MENUITEM_VIEWBUTTON_MAP = "UserMenuItemViewButtonMap";
	
	/**
	 * These keys share the Struts html taglib prefix so that they name the same scope attributes
	 * the Struts tags use.
	 */
	public static final String Package = "org.apache.struts.taglib.html";

	/**
	 * <p>
	 * Bean's name
	 * </p>
	 */
	public static final String BEAN_KEY = Package + ".BEAN";

	/**
	 * <p>
	 * Selection's name
	 * </p>
	 */
	public static final String SELECT_KEY = Package + ".SELECT";

	/**
	 * <p>
	 * Checkbox's name
	 * </p>
	 */
	public static final String CHECK_BOX_LIST_KEY = Package + ".CHECK_BOX_LIST";

	/**
	 * <p>
	 * Radio button's name
	 * </p>
	 */
	public static final String RADIO_LIST_KEY = Package + ".RADIO_LIST";

	/**
	 * <p>
	 * Combo's name
	 * </p>
	 */
	public static final String COMBOX_KEY = Package + ".COMBOX";

	/**
	 * <p>
	 * Local strings key
	 * </p>
	 */
	public static final String LOCALSTRINGS_KEY = Package + ".LocalStrings";

	/**
	 * <p>
	 * Exception name
	 * </p>
	 */
	public static final String EXCEPTION_KEY = "com.cydedor.wef.action.EXCEPTION";

	/**
	 * <p>
	 * Locale name
	 * </p>
	 */
	public static final String LOCALE_KEY = "com.cydedor.wef.action.LOCALE";

	/**
	 * <p>
	 * Cancel button's property
	 * </p>
	 */
	public static final String CANCEL_PROPERTY = Package + ".CANCEL";

	/**
	 * <p>
	 * Cancel button's property's x location on the page
	 * </p>
	 */
	public static final String CANCEL_PROPERTY_X = Package + ".CANCEL.x";

	/**
	 * <p>
	 * Strut's form name
	 * </p>
	 */
	public static final String FORM_KEY = Package + ".FORM";

	/**
	 * <p>
	 * Token's name
	 * </p>
	 */
	public static final String TOKEN_KEY = Package + ".TOKEN";

	/**
	 * <p>
	 * The password tag type
	 * </p>
	 */
	public static final String TAG_TYPE_PASSWORD = "password";

	/**
	 * <p>
	 * Text's font style
	 * </p>
	 */
	public static final String FONT_STYLE = "fontStyle";

	/**
	 * <p>
	 * Here begin all the keys of getter method in tags.
	 * </p>
	 */
	public static final String Getter = "getter";

	/**
	 * The getter keys are built from the "getter" prefix, for example "getter.bean". Changing
	 * Getter renames all of them.
	 */
	public static final String GET_BEAN = Getter + ".bean";

	public static final String GET_PROPERTY = Getter + ".property";

	public static final String GET_ACCESS = Getter + ".access";

	public static final String GET_RESULT = Getter + ".result";

	public static final String GET_METHOD = Getter + ".method";

	/**
	 * <p>
	 * Script 's start tag
	 * </p>
	 */
	public static final String SCRIPT_START = "<script language=\"JavaScript\" type=\"text/javascript\">";

	/**
	 * <p>
	 * Script 's end tag
	 * </p>
	 */
	public static final String SCRIPT_END = "</script>";

	/**
	 * <p>
	 * Display option horizontally
	 * </p>
	 */
	public static final String ALIGNMENT_HORIZONTAL = "horizontal";

	/**
	 * <p>
	 * Display option vertically
	 * </p>
	 */
	public static final String ALIGNMENT_VERTICAL = "vertical";
	
	/**
	 * <p>
	 * Kind's value gender
	 * </p>
	 */
	public static final String KIND_GENDER = "gender";
		
	/**
	 * <p>
	 * Data type of data source from data base
	 * </p>
	 */
	public static final String DB = "db";
	
	/**
	 * <p>
	 * Data type of data source from request scope
	 * </p>
	 */
	public static final String REQUEST = "request";
	
    /**
     * <p>Locale name for Chinese</p>
     */
    public static final String ZH = "zh";
    
    /**
     * <p>Locale name for English</p>
     */
    public static final String EN = "en";
    
    /**
     * <p>Bean name of the common web service</p>
     */
    public static final String COMMON_WEB_SERVICE = "commonWebService";
    
    /**
     * <p>Bean name of the tag util service</p>
     */
    public static final String TAG_UTIL_SERVICE = "tagUtilService";
    
    /**
     * <p>Key of the options tag iterator</p>
     */
    public static final String OPTIONS_TAG_ITERATOR = "optionsTag.iterator";
    
    /**
     * <p>sytle attribute for optionTag's background color</p>
     */
    public static final String STYLE_OPTION_BACKGROUND_COLOR = "background:#E8F7EB;";
    
    /**
     * <p>readonly text box's style</p>
     */
    public static final String STYLE_READ_ONLY_BACKGROUND_COLOR = "background-color: #EBEBE4;";
    
}
