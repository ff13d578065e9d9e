/*
 * Keeps in-memory lists of rights-management policy descriptors and watermark settings, backed by
 * XML files in two storage folders, behind the instance that getInstance returns. listPolicies and
 * refreshPolicies replace those lists and fill them on a background handler from each folder's
 * .xml files, with policies parsed by readPolicyFile. createPolicy turns the template editor's
 * user entries and option groups into a descriptor, adds it to the policy list and, when it is
 * named, writes it out as XrML through writeTemplateAsync. loadPolicy and applyWatermark remove an
 * entry by name or label and delete its file, while the query methods read a descriptor's rights
 * groups, expiry date or encrypted app data.
 */
package com.fx.security.rms.template;

import android.os.Environment;

import com.fx.app.AppManager;
import com.fx.security.rms.watermark.WatermarkSettings;
import com.fx.security.rms.watermark.WatermarkXml;
import com.microsoft.rightsmanagement.EditableDocumentRights;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.UserRights;

import java.io.File;
import java.io.FileFilter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import app.document.StoragePaths;
import app.util.AppCommonUtil;

public class TemplateManager implements PolicyManager {
	/**
	 * Starting values only: INSTANCE is built during class initialisation, and its constructor
	 * overwrites both paths with folders under StoragePaths.getRootPath().
	 */
	public static String templateDirectory = Environment.getExternalStorageDirectory() + "/Zaltero/RMSTemplate/";
	public static String watermarkDirectory = Environment.getExternalStorageDirectory() + "/Zaltero/RMSWatermark/";
	private static PolicyManager INSTANCE = new TemplateManager();		
	/**
	 * Both lists stay null until listPolicies or refreshPolicies first assigns them.
	 */
	private ArrayList<PolicyDescriptor> policies;
	private ArrayList<WatermarkSettings> watermarks; 
	
	/**
	 * Accepts only readable, visible regular files whose name ends in .xml in any letter case.
	 */
	private FileFilter xmlFileFilter = new FileFilter() {
		public boolean accept( File file ) {
			if ( file == null || file.isHidden() || !file.canRead() || !file.isFile() )
				return false;
			// Locale.ROOT keeps the lowercasing independent of the device language, so "Rules.XML"
			// is accepted.
			String fileName = file.getName().toLowerCase( Locale.ROOT );
			return fileName.endsWith( ".xml" );
		}
	};
		
	/**
	 * Each construction rewrites the shared static paths that every instance reads.
	 */
	public TemplateManager(){
		templateDirectory = StoragePaths.getRootPath() + "/RMSTemplate/";
		watermarkDirectory = StoragePaths.getRootPath() + "/RMSWatermark/";
	}
	
	/**
	 * Membership uses ArrayList.contains, so equals decides matches and repeated items in subset
	 * need only one match; a null subset counts as contained only when superset holds a null
	 * element.
	 */
	public static boolean isSubset( ArrayList superset, ArrayList subset ) {
		if ( superset == null && subset == null )
			return true;
		else if ( superset == null && subset != null )
			return false;
		else if ( superset != null && subset == null )
			return superset.contains( null );

		for ( Object item : subset ) {
			if ( !superset.contains( item ) )
				return false;
		}

		return true;
	}	
	
	/**
	 * Builds up to three rights groups in the order viewer, editor, owner; the query methods below
	 * depend on the non-owner groups coming first.
	 */
	private ArrayList<UserRights> buildUserRights( ArrayList<TemplateEntry> userEntries, ArrayList<MoreOptionGroup> moreOptions ) {
		ArrayList<UserRights> userRightsList = new ArrayList<UserRights>();

		ArrayList<String> viewerUsers = new ArrayList<String>();
		ArrayList<String> editorUsers = new ArrayList<String>();
		ArrayList<String> owerUsers = new ArrayList<String>();
		// entry types: 1 = viewer, 2 = editor, 4 = owner
		for ( TemplateEntry userEntry : userEntries ) {
			// When several entries share a type, the last one wins, and its items list is used
			// directly rather than copied.
			if ( userEntry.type == 1 )
				viewerUsers = userEntry.items;
			else if ( userEntry.type == 2 )
				editorUsers = userEntry.items;
			else if ( userEntry.type == 4 )
				owerUsers = userEntry.items;
		}

		boolean allowCopyContent = false;
		boolean allowEdit = false;
		boolean allowPrint = false;

		// Only an expanded option group grants its extra rights; groups with other ids are ignored
		// here.
		for ( MoreOptionGroup group : moreOptions ) {
			if ( group.getId().equals( "MORE_OPTIONS_GROUP_COPY_ID" ) ) {
				allowCopyContent = group.isExpanded();
			} else if ( group.getId().equals( "MORE_OPTIONS_GROUP_COMMENT_ID" ) ) {
				allowEdit = group.isExpanded();
			} else if ( group.getId().equals( "MORE_OPTIONS_GROUP_PRINT_ID" ) ) {
				allowPrint = group.isExpanded();
			}
		}

		// Example: with copy and print expanded but comment collapsed, viewers get VIEW, EXTRACT,
		// EXTRACTACCESS, PRINT, PRINTHIGH and PRINTLOW.
		ArrayList<String> viewerRights = new ArrayList<String>();
		viewerRights.add( "VIEW" );
		if ( allowCopyContent ) {
			viewerRights.add( "EXTRACT" );
			viewerRights.add( "EXTRACTACCESS" );
		}
		if ( allowEdit ) {
			viewerRights.add( "COMMENT" );
		}
		if ( allowPrint ) {
			viewerRights.add( "PRINT" );
			viewerRights.add( "PRINTHIGH" );
			viewerRights.add( "PRINTLOW" );
		}
		// A viewer or editor group with no users is left out entirely.
		if ( viewerUsers.size() != 0 )
			userRightsList.add( new UserRights( viewerUsers, viewerRights ) );

		ArrayList<String> editorRights = new ArrayList<String>();
		editorRights.add( "VIEW" );
		editorRights.add( "COMMENT" );
		editorRights.add( "EXTRACT" );
		editorRights.add( "EXTRACTACCESS" );
		editorRights.add( "MODIFY" );
		editorRights.add( "FILLFORM" );
		editorRights.add( "ASSEMBLE" );
		editorRights.add( "ANNOTATE" );
		if ( allowPrint ) {
			editorRights.add( "PRINT" );
			editorRights.add( "PRINTHIGH" );
			editorRights.add( "PRINTLOW" );
		}
		if ( editorUsers.size() != 0 )
			userRightsList.add( new UserRights( editorUsers, editorRights ) );

		// The owner group is added even when no owner users were given, so the result always holds
		// at least one group.
		ArrayList<String> owerRights = new ArrayList<String>();
		owerRights.addAll( EditableDocumentRights.ALL );
		owerRights.add( "PRINTHIGH" );
		owerRights.add( "PRINTLOW" );
		userRightsList.add( new UserRights( owerUsers, owerRights ) );
		
		return userRightsList;
	}
	
	/**
	 * Runs on the main handler's background thread; it creates the folder if missing, then deletes
	 * only the first listed file named exactly name + ".xml".
	 */
	private void deleteTemplateFile( final String name, final File file, final ResultCallback callback) {
		AppManager.getInstance().getMainHandler().runInBackground( new Runnable() {
			public void run() {
				if ( !file.exists() ) {
					file.mkdirs();
				}
				File[] files = file.listFiles( xmlFileFilter );
				if ( files != null && files.length > 0 ) {
					for ( File tempFile : files ) {
						// String.equals makes the name match case-sensitive, even though the
						// filter accepts any case of the extension.
						if(tempFile.getName().equals( name + ".xml" ) ) {
							if(tempFile.isFile() )
								tempFile.delete();
							break;
						}
					}
				}
				// onSuccess(null) is sent whether or not a matching file was found or deleted.
				if(callback != null) {
					callback.onSuccess( null );
				}
			}
		});
	}	
	
	public static PolicyManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when parsing fails or the license has no user rights, and also when the root
	 * element is not XrML, because descriptor stays null.
	 */
	public PolicyDescriptor readPolicyFile( File file ) {
		SAXReader xmlReader = new SAXReader();
		// Every external entity the document refers to resolves to empty content, so reading needs
		// no network or file access beyond the file itself.
		xmlReader.setEntityResolver( new EntityResolver() {
			public InputSource resolveEntity( String publicId, String systemId ) {
				return new InputSource( new StringReader( "" ) );
			}
		} );
		org.dom4j.Document doc = null;
		try {
			doc = xmlReader.read( file );
		} catch ( DocumentException e ) {
			e.printStackTrace();
			return null;
		}
		PolicyDescriptor descriptor = null;
		if ( doc != null && "XrML".equals( doc.getRootElement().getName() ) ) {
			Date contentValidUntil = XrmlLicenseParser.getValidUntil( doc );
			XrmlLicenseParser.getObjectId( doc );
			String name = XrmlLicenseParser.getObjectName( doc );
			String description = XrmlLicenseParser.getDescription( doc );
			// NOTE: we rewrite distribution url into "referrer" here
			String referrer = XrmlLicenseParser.getDistributionUrl( doc );
			XrmlLicenseParser.getOfflineDays( doc );
			ArrayList<UserRights> userRightsList = XrmlLicenseParser.getUserRights( doc );
			// appData is safe to be NULL
			Map<String, String> appData = XrmlLicenseParser.getAuthenticatedData( doc );
			if ( userRightsList == null ) {
				return null;
			}
			// The descriptor is created from the rights first; name, description and the optional
			// fields are set on it afterwards.
			descriptor = PolicyDescriptor.createPolicyDescriptorFromUserRights( userRightsList );
			descriptor.setName( name );
			descriptor.setDescription( description );
			
			if ( contentValidUntil != null ) {
				descriptor.setContentValidUntil( contentValidUntil );
			}
			if ( referrer != null ) {
				descriptor.setReferrer( referrer );
			}
			if ( appData != null ) {
				descriptor.setEncryptedAppData( appData );
			}
		} 
		return descriptor;
	}

	/**
	 * Builds the XrML on a new plain thread rather than the main handler, then hands saving and
	 * the callback to XrmlWriter.saveDocument.
	 */
	public void writeTemplateAsync( final PolicyDescriptor descriptor, final ResultCallback callback) {
		(new Thread( new Runnable() {
			@Override
			public void run() {
				org.dom4j.Document doc = XrmlWriter.createDocument();
				Element body = doc.getRootElement().addElement( "BODY" );
				body.addAttribute( "type", "Microsoft Rights Template" ).addAttribute( "version", "3" );
				
				XrmlWriter.addIssuedTime( body );
				XrmlWriter.addValidityPeriod( body, descriptor );				
				XrmlWriter.addDescriptor( body, descriptor );
				XrmlWriter.addReferrer( body, descriptor );
				XrmlWriter.addOfflineDays( body, descriptor );
				Element work = body.addElement( "WORK" );
				Element object = work.addElement( "OBJECT" );
				Element id = object.addElement( "ID" );
				id.addAttribute( "type", "" );
				Element rightsGroup = work.addElement( "RIGHTSGROUP" ).addAttribute( "name",
						"Main-Rights" );
				Element rightsList = rightsGroup.addElement( "RIGHTSLIST" );
				XrmlWriter.addUserRights( rightsList, descriptor );
				XrmlWriter.addAppData( body, descriptor );
				
				// Naming the file after the descriptor lets readPolicyFile and deleteTemplateFile
				// later find it by that same name.
				XrmlWriter.saveDocument(new File( templateDirectory + descriptor.getName() + ".xml" ), doc, callback);
			}		
		} ) ).start();
	}

	/**
	 * Requires listPolicies to have run first, since the result is appended to the policies list
	 * it creates.
	 */
	@Override
	public PolicyDescriptor createPolicy(String name, String description, TemplateController holder) {
		ArrayList<TemplateEntry> userEntries = holder.getPolicyPanel().getItems();
		ArrayList<MoreOptionGroup> moreOptions = holder.getOptionsPanel().getGroups();
		PolicyDescriptor descriptor = PolicyDescriptor.createPolicyDescriptorFromUserRights( buildUserRights( userEntries, moreOptions ) );
		String distributionUrl = "";
		boolean isExpires = false;
		String dataString = "";
		String timeString = "";
		boolean needWatermark = false;
		for ( MoreOptionGroup group : moreOptions ) {
			if ( group.getId().equals( "MORE_OPTIONS_GROUP_EXPIRES_ID" ) ) {
				isExpires = group.isExpanded();
				ArrayList<MoreOptionItem> items = group.getItems();
				for ( MoreOptionItem item : items ) {
					if ( item.isDate() ) {
						dataString = item.getSubtitle();
					} else if ( item.isTime() ) {
						timeString = item.getSubtitle();
					}
				}
			} else if ( group.getId().equals( "MORE_OPTIONS_GROUP_REQUST_ID" ) ) {
				distributionUrl = group.getSubtitle();
			} else if ( group.getId().equals( "MORE_OPTIONS_GROUP_AUTHENTICATED_ID" ) ) {
				group.isExpanded();
			} else if ( group.getId().equals( "MORE_OPTIONS_GROUP_WATERMARK_ID" ) ) {
				needWatermark = group.isExpanded();
			}
		}

		if ( isExpires ) {
			// The expiry date and time subtitles are joined with one space, for example "date
			// time", and parsed by DateFormatter.parseLocalizedDateTime.
			String expireTime = dataString + " " + timeString;

			Date endTime = DateFormatter.parseLocalizedDateTime( expireTime );
			descriptor.setContentValidUntil( endTime );
		}
		if ( !AppCommonUtil.isEmpty(distributionUrl) ) {
			descriptor.setReferrer( distributionUrl );
		}

		// The watermark is stored only when its group is expanded and the panel's watermark has a
		// non-empty source.
		if ( needWatermark && holder.getOptionsPanel().getWatermark() != null ) {
			if ( !AppCommonUtil.isEmpty(holder.getOptionsPanel().getWatermark().getSource()) ) {
				Map< String, String > dwm_map = new HashMap<String, String>();
				// Example: a watermark labelled Draft is stored under key
				// "FXRMSDWM-Draft_LCID_1034", the form getWatermark and canView look for.
				dwm_map.put("FXRMSDWM-" + holder.getOptionsPanel().getWatermark().getLabel() + "_LCID_1034", holder.getOptionsPanel().getWatermark().getSource() );
				descriptor.setEncryptedAppData( dwm_map );
			}
		}

		// Without both a name and a description the policy gets a fixed name, is not written to
		// disk, and exists only in memory.
		if (AppCommonUtil.isEmpty(name) || AppCommonUtil.isEmpty(description)) {
			descriptor.setName("Restricted Access");
			descriptor.setDescription("descriptor");
		} else {
			descriptor.setName(name);
			descriptor.setDescription(description);

			writeTemplateAsync(descriptor, null);
		}

		policies.add(descriptor);
		return descriptor;
	}

	/**
	 * Returns the referrer, which readPolicyFile fills from the license's distribution URL.
	 */
	@Override
	public String getPolicyName(PolicyDescriptor policy) {
		return policy.getReferrer();
	}

	/**
	 * Ignores null and already-present settings, using equals, and does nothing before
	 * refreshPolicies has created the list.
	 */
	@Override
	public void addWatermark(WatermarkSettings w) {
		if(w != null && watermarks != null && !watermarks.contains(w)) {
			watermarks.add(w);
		}
	}

	@Override
	public WatermarkSettings getWatermark(PolicyDescriptor descriptor) {
		// With no descriptor, returns default settings loaded from the built-in XML, which holds
		// three text markups.
		if (descriptor == null) {
			WatermarkSettings newWaterMark = new WatermarkSettings();
			String xmlString = "<?xml version=\"1.0\"?><WatermarkSettings version=\"1\"><TextMarkup name=\"Highly Confidential\">HIGHLY CONFIDENTIAL"
				+ "<Font name=\"System\" size=\"48\" underline=\"0\"/><Color b=\"0\" g=\"0\" r=\"0\"/><TextAlign value=\"0\"/><Rotation value=\"45\"/><Opacity value=\"20\"/><Scale value=\"50\"/>"
				+ "<PageRange from=\"1\" subtype=\"1\" to=\"5\" type=\"0\"/><Location horizvalue=\"0\" type=\"4\" unit=\"1\" vertvalue=\"0\"/></TextMarkup>"
				+ "<TextMarkup name=\"Open time\">$DATE$&amp;#x0D;&amp;#x0A;$TIME$<Font name=\"System\" size=\"24\" underline=\"0\"/><Color b=\"0\" g=\"0\" r=\"0\"/>"
				+ "<TextAlign value=\"0\"/><Rotation value=\"0\"/><Opacity value=\"20\"/><Scale value=\"20\"/><PageRange from=\"1\" subtype=\"0\" to=\"1\" type=\"0\"/>"
				+ "<Location horizvalue=\"3.43\" type=\"8\" unit=\"1\" vertvalue=\"0.8\"/></TextMarkup>"
				+ "<TextMarkup name=\"Current User\">$CURRENTUSER_EMAIL$<Font name=\"System\" size=\"24\" underline=\"0\"/><Color b=\"0\" g=\"0\" r=\"0\"/>"
				+ "<TextAlign value=\"0\"/><Rotation value=\"0\"/><Opacity value=\"20\"/><Scale value=\"50\"/><PageRange from=\"1\" subtype=\"0\" to=\"1\" type=\"0\"/>"
				+ "<Location horizvalue=\"2.65\" type=\"0\" unit=\"1\" vertvalue=\"1.97\"/></TextMarkup></WatermarkSettings>";

			newWaterMark.load(xmlString, false);

			return newWaterMark;
		} else {
			WatermarkSettings wSettings = new WatermarkSettings();

			Iterator<String> iterator;
			// Only the first key the iterator yields that starts with the prefix is used; with no
			// such key the settings come back empty.
			Map<String, String> dwm_map = descriptor.getEncryptedAppData();
			if (dwm_map != null && dwm_map.keySet() != null) {
				iterator = dwm_map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String trimmedKey = key.trim();
					if (trimmedKey.startsWith("FXRMSDWM-")) {
						String dwmXml = dwm_map.get(key);
						wSettings.load(dwmXml, true);
						// Strips the prefix and the fixed suffix: "FXRMSDWM-Draft_LCID_1034" gives
						// substring(9, 14), which is "Draft".
						String name = trimmedKey.substring("FXRMSDWM-".length(), trimmedKey.length() - "_LCID_1034".length());
						wSettings.setLabel(name);
						break;
					}
				}
			}
			return wSettings;
		}
	}

	/**
	 * Skips groups that list OWNER and returns the users of the first group without MODIFY, which
	 * for lists from buildUserRights is the viewer group.
	 */
	@Override
	public ArrayList<String> getUsers(PolicyDescriptor descriptor) {
		ArrayList<String> users = new ArrayList<String>();
		if (descriptor.getUserRightsList() != null) {
			for (UserRights ur: descriptor.getUserRightsList()) {
				if (ur.getRights().contains("OWNER")) continue;

				if (!ur.getRights().contains("MODIFY")) {
					users.addAll(ur.getUsers());
					break;
				}
			}
		}
		return users;
	}

	/**
	 * Returns the users of the first group listing OWNER, or an empty list when there is none.
	 */
	@Override
	public ArrayList<String> getRecipients(PolicyDescriptor descriptor) {
		ArrayList<String> users = new ArrayList<String>();
		if (descriptor.getUserRightsList() != null) {
			for (UserRights ur: descriptor.getUserRightsList()) {
				if (ur.getRights().contains("OWNER")) {
					users.addAll(ur.getUsers());
					break;
				}
			}
		}
		return users;
	}

	@Override
	public ArrayList<WatermarkSettings> getWatermarks() {
		return this.watermarks;
	}

	/**
	 * Checks the first group with neither OWNER nor MODIFY and returns true only if it holds both
	 * EXTRACT and EXTRACTACCESS, the pair the copy option grants to viewers.
	 */
	@Override
	public boolean isExpired(PolicyDescriptor descriptor) {
		if (descriptor.getUserRightsList() != null) {
			for (UserRights ur: descriptor.getUserRightsList()) {
				if (ur.getRights().contains("OWNER")) continue;
				if (ur.getRights().contains("MODIFY")) continue;
				if (ur.getRights().contains("EXTRACT")) {
					if (ur.getRights().contains("EXTRACTACCESS")) {
						return true;
					}
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * Removes the last watermark with a matching label, then deletes label + ".xml" from the
	 * watermark folder in the background before calling listener.
	 */
	@Override
	public void applyWatermark(WatermarkSettings w, ResultCallback listener) {
		if (watermarks != null) {
			for ( int index = watermarks.size() - 1; index >= 0; index-- ) {
				if ( watermarks.get( index ).getLabel().equals( w.getLabel() ) ) {
					watermarks.remove( index );
					break;
				}
			}
		}
		deleteTemplateFile( w.getLabel(), new File( watermarkDirectory ), listener );
	}

	/**
	 * Removes the last policy with a matching name, then deletes name + ".xml" from the template
	 * folder in the background before calling listener.
	 */
	@Override
	public void loadPolicy( PolicyDescriptor policy, ResultCallback listener ) {
		if ( policies != null ) {
			for ( int index = policies.size() - 1; index >= 0; index-- ) {
				if ( policies.get( index ).getName().equals( policy.getName() ) ) {
					policies.remove( index );
					break;
				}
			}
		}
		deleteTemplateFile( policy.getName(), new File( templateDirectory ), listener );
	}

	/**
	 * True exactly when the descriptor has an expiry date.
	 */
	@Override
	public boolean isOwner(PolicyDescriptor descriptor) {
		if (descriptor.getContentValidUntil() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Skips groups that list OWNER and returns the users of the first group holding MODIFY, which
	 * for lists from buildUserRights is the editor group.
	 */
	@Override
	public ArrayList<String> getEmails(PolicyDescriptor descriptor) {
		ArrayList<String> users = new ArrayList<>();
		if (descriptor.getUserRightsList() != null) {
			for (UserRights ur: descriptor.getUserRightsList()) {
				if (ur.getRights().contains("OWNER")) continue;

				if (ur.getRights().contains("MODIFY")) {
					users.addAll(ur.getUsers());
					break;
				}
			}
		}
		return users;
	}

	/**
	 * Decided by the first group with neither OWNER nor MODIFY: true if it holds PRINT or
	 * PRINTHIGH; no such group gives false.
	 */
	@Override
	public boolean isShared(PolicyDescriptor descriptor) {
		if (descriptor.getUserRightsList() != null) {
			for (UserRights ur: descriptor.getUserRightsList()) {
				if (ur.getRights().contains("OWNER")) continue;

				if (ur.getRights().contains("MODIFY")) continue;

				if (ur.getRights().contains("PRINT") || ur.getRights().contains("PRINTHIGH")) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Decided by the first group with neither OWNER nor MODIFY: true if it holds COMMENT, which
	 * the comment option grants to viewers.
	 */
	@Override
	public boolean canEdit(PolicyDescriptor descriptor) {
		if (descriptor.getUserRightsList() != null) {
			for (UserRights ur: descriptor.getUserRightsList()) {
				if (ur.getRights().contains("OWNER")) continue;

				if (ur.getRights().contains("MODIFY")) continue;

				return ur.getRights().contains("COMMENT");
			}
		}

		return false;
	}

	@Override
	public boolean isProtected(PolicyDescriptor descriptor) {
		return false;
	}

	/**
	 * Returns the expiry date in DateFormatter's long format, or null when no expiry is set.
	 */
	@Override
	public String getOwner(PolicyDescriptor descriptor) {
		if (descriptor.getContentValidUntil() != null) {
			return DateFormatter.formatDateLong( descriptor.getContentValidUntil());
		}
		return null;
	}

	/**
	 * True when any app-data key, after trimming, starts with the watermark prefix, the same test
	 * getWatermark uses to find its settings.
	 */
	@Override
	public boolean canView(PolicyDescriptor descriptor) {
		boolean needConvert = false;
		Map<String, String> dwm_map = descriptor.getEncryptedAppData();
		if( dwm_map != null && dwm_map.keySet() != null ){
			for ( String key : dwm_map.keySet() ) {
				String trimmedKey = key.trim();
				if (trimmedKey.startsWith("FXRMSDWM-")) {
					needConvert = true;
					break;
				}
			}
		}
		return needConvert;
	}

	@Override
	public ArrayList<PolicyDescriptor> getPolicies() {
		return this.policies;
	}

	/**
	 * Returns the expiry's time part formatted by DateFormatter.formatTime, or null when no expiry
	 * is set.
	 */
	@Override
	public String getPolicyId(PolicyDescriptor policy) {
		if (policy.getContentValidUntil() != null) {
			return DateFormatter.formatTime( policy.getContentValidUntil());
		}
		return null;
	}

	@Override
	public void listPolicies(final ResultCallback callback) {
		// The list is replaced on the calling thread, so getPolicies at once returns this list,
		// which the background task then fills and passes to the callback.
		policies = new ArrayList<>();
		AppManager.getInstance().getMainHandler().runInBackground( new Runnable() {
			public void run() {
				File file = new File( templateDirectory );
				if ( !file.exists() ) {
					file.mkdirs();
				}
				File[] files = file.listFiles( xmlFileFilter );
				if ( files != null && files.length > 0 ) {
					for ( File tempFile : files ) {
						// Files that readPolicyFile rejects are skipped without stopping the scan.
						PolicyDescriptor proFile = readPolicyFile( tempFile );
						if ( proFile != null ) {
							policies.add( proFile );
						}
					}
				}
				if(callback != null) {
					callback.onSuccess( policies );
				}
			}
		});
	}

	@Override
	public void refreshPolicies(final ResultCallback callback) {
		// Like listPolicies, the watermark list is replaced before the background load, and files
		// whose load returns null are skipped.
		watermarks = new ArrayList<WatermarkSettings>();
		AppManager.getInstance().getMainHandler().runInBackground( new Runnable() {
			public void run() {
				File file = new File(watermarkDirectory);
				if (!file.exists()) {
					file.mkdirs();
				}
				File[] files = file.listFiles( xmlFileFilter );
				if ( files != null && files.length > 0 ) {
					for ( File tempFile : files ) {
						WatermarkSettings settings = WatermarkXml.load(tempFile);
						if(settings != null) {
							watermarks.add( settings );
						}
					}
				}
				if(callback != null) {
					callback.onSuccess( watermarks );
				}
			}
		});
	}
	
}
