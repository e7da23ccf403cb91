package oracle.stellent.ridc;

import java.util.ArrayList;
import java.util.List;

import oracle.stellent.ridc.common.util.StringTools;
import oracle.stellent.ridc.i18n.locale.RIDCMessages;

public class RIDCVersionProperties {

    // DO NOT EDIT THESE VALUES
    private static String m_version = "11.1.1.8.0.7907";

	/**
	 * Get the version of RIDC.
	 * 
	 * @return the version number.
	 * 
	 */
	public static String getVersion() {
		return m_version;
	}
	

	/**
	 * Determines if this version of the library is compatible with a specified version
	 * of the library.
	 * 
	 * The library is compatible if none of the components of the required version
	 * is greater than the matching component of the library version.
	 * 
	 * @param reqVersion the required version of this library. 
	 * @return true if the current version of the library is
	 * compatible with the required version.
	 */
	public static boolean isCompatible(String reqVersion) throws NumberFormatException
	{
		List<Integer> required = new ArrayList<Integer>();
		List<Integer> library = new ArrayList<Integer>();
		
		final String regex = "\\.";
		String libVersion = getVersion();
		if (!StringTools.isEmpty(libVersion))
		{ 
			for (String part : libVersion.split(regex))
			{
				library.add(new Integer(part));
			}	
		}
		
		if (!StringTools.isEmpty(reqVersion))
		{
			for (String part : reqVersion.split(regex))
			{
				required.add(new Integer(part));
			}
		}

		// found incompatible version which is more
		// specific
		if (required.size() > library.size())
		{
			throw new NumberFormatException(RIDCMessages.required_version_more_specific(reqVersion, libVersion).toString());
		}
		

		// any required component greater than the library's is incompatible
		for (int i = 0; i < required.size(); i++)
		{
			if (required.get(i).intValue() > library.get(i).intValue())
			{
				return false;
			}
		}
		
		return true;
	}
}
