/*
 * handle routes each request either to a fixed URL or, for object requests, to the file named by
 * the id or path. Every answer is built fresh from that file's state on disk, so nothing is kept
 * between requests.
 */
package app.cloud.server;

// Part of the storage server stand-in (see LocalStorageServer): the CMIS repository behind the
// "Cloud Documents" place (CmisCloudFileHandler through OpenCMIS' AtomPub binding), served over the
// same folder on disk, with the two storage requests the app makes beside it (the user's root path
// and the used space). Only the calls the handler makes are answered: the service document, an
// object by id or by path, the type of an object, a folder's children, a document's content, create
// document or folder, set content, delete and delete tree. The XML of repository info, types and
// objects is written by OpenCMIS' own XMLConverter. Object ids are the base64url form of the path
// (no "/" or ","), the root is "root". The app reaches it through the service list entry
// "fcp_cmis_url", which is to be set to getBaseUrl().

import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.chemistry.opencmis.commons.enums.CapabilityContentStreamUpdates;
import org.apache.chemistry.opencmis.commons.enums.Cardinality;
import org.apache.chemistry.opencmis.commons.enums.CmisVersion;
import org.apache.chemistry.opencmis.commons.enums.ContentStreamAllowed;
import org.apache.chemistry.opencmis.commons.enums.PropertyType;
import org.apache.chemistry.opencmis.commons.enums.Updatability;
import org.apache.chemistry.opencmis.commons.impl.XMLConstants;
import org.apache.chemistry.opencmis.commons.impl.XMLConverter;
import org.apache.chemistry.opencmis.commons.impl.XMLUtils;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractPropertyDefinition;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractTypeDefinition;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.DocumentTypeDefinitionImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.FolderTypeDefinitionImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ObjectDataImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertiesImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyDateTimeDefinitionImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyDateTimeImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIdDefinitionImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIdImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIntegerDefinitionImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIntegerImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyStringDefinitionImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyStringImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.RepositoryCapabilitiesImpl;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.RepositoryInfoImpl;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamWriter;

class CmisApi {
    static final String REPOSITORY = "fxcld";
    private static final String ENTRY = "application/atom+xml;type=entry";
    private static final String FEED = "application/atom+xml;type=feed";
    private static final String ATOM = XMLConstants.NAMESPACE_ATOM;
    private static final String CMISRA = XMLConstants.NAMESPACE_RESTATOM;

    private final LocalStorageServer server;

    CmisApi(LocalStorageServer server) {
        this.server = server;
    }

    static String idOf(String path) {
        return "/".equals(path) ? "root" : Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    static String pathOfId(String id) {
        return "root".equals(id) ? "/" : new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
    }

    private String atom() {
        return server.getBaseUrl() + "/cmis/atom";
    }

    /** uri is the path after "/cmis", e.g. "/atom/children". */
    void handle(Exchange ex, String uri, Map<String, String> q) throws IOException {
        try {
            String method = ex.method;
            if (uri.equals("/rest/storage/userPath")) {
                // the user's root folder in the repository: the folder on disk
                LocalStorageServer.json(ex, 200, new JSONObject().put("ret", "0").put("data", "/"));
                return;
            }
            if (uri.equals("/rest/storage/userUsedSpace")) {
                JSONObject used = new JSONObject().put("docSizeCount", size(server.getRoot()));
                LocalStorageServer.json(ex, 200, new JSONObject().put("ret", "0").put("data", new JSONObject().put("userUsedSpace", used)));
                return;
            }
            if (uri.equals("/atom") || uri.equals("/atom/")) {
                xml(ex, 200, serviceDocument(), "application/atomsvc+xml");
                return;
            }
            if (uri.equals("/atom/type")) {
                TypeDefinition type = type(q.get("id"));
                if (type == null) {
                    error(ex, 404, "objectNotFound");
                } else {
                    xml(ex, 200, typeEntry(type), ENTRY);
                }
                return;
            }
            File f = server.fileOf(uri.equals("/atom/path") ? normalize(q.get("path")) : pathOfId(q.getOrDefault("id", "")));
            if (!f.exists()) {
                error(ex, 404, "objectNotFound");
                return;
            }
            // Query parameters other than id and path are ignored, such as filter,
            // includeAllowableActions, maxItems and skipCount, where a CMIS repository applies
            // them.
            switch (method + " " + uri) {
                case "GET /atom/entry":
                case "GET /atom/path":
                    xml(ex, 200, entry(f), ENTRY);
                    return;
                case "GET /atom/children":
                    xml(ex, 200, feed(f), FEED);
                    return;
                case "POST /atom/children":
                    create(ex, f);
                    return;
                case "GET /atom/content":
                    ex.respond(200, LocalStorageServer.readAll(new FileInputStream(f)), "application/octet-stream");
                    return;
                case "PUT /atom/content": {
                    FileOutputStream out = new FileOutputStream(f);
                    out.write(ex.body);
                    out.close();
                    ex.respond(204, new byte[0], "text/plain");
                    return;
                }
                // Both deletes remove a folder together with everything inside it. A CMIS
                // deleteObject on a folder that still has children fails with a constraint error
                // instead.
                case "DELETE /atom/entry":
                case "DELETE /atom/children":
                    if (f.equals(server.getRoot())) {
                        error(ex, 409, "constraint");
                    } else {
                        LocalStorageServer.deleteTree(f);
                        ex.respond(204, new byte[0], "text/plain");
                    }
                    return;
                default:
                    error(ex, 405, "notSupported");
            }
        } catch (Exception e) {
            // Every failure, including a bad posted entry, is reported as 500 "runtime", where a
            // CMIS repository answers with the specific exception.
            error(ex, 500, "runtime");
        }
    }

    /** "//a/b/" (the app joins its root path and a folder path) is "/a/b". */
    private static String normalize(String path) {
        String p = ("/" + (path == null ? "" : path)).replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static long size(File f) {
        long total = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    private static void error(Exchange ex, int code, String exception) throws IOException {
        ex.respond(code, ("<html><body><!--exception-->" + exception + "<!--/exception--></body></html>")
                .getBytes(StandardCharsets.UTF_8), "text/html");
    }

    private interface Body {
        void write(XMLStreamWriter w) throws Exception;
    }

    private static byte[] document(Body body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLStreamWriter w = XMLUtils.createWriter(out);
        XMLUtils.startXmlDocument(w);
        body.write(w);
        XMLUtils.endXmlDocument(w);
        return out.toByteArray();
    }

    private static void xml(Exchange ex, int code, byte[] body, String type) throws IOException {
        ex.respond(code, body, type);
    }

    private static void namespaces(XMLStreamWriter w) throws Exception {
        w.writeNamespace(XMLConstants.PREFIX_ATOM, ATOM);
        w.writeNamespace(XMLConstants.PREFIX_APP, XMLConstants.NAMESPACE_APP);
        w.writeNamespace(XMLConstants.PREFIX_CMIS, XMLConstants.NAMESPACE_CMIS);
        w.writeNamespace(XMLConstants.PREFIX_RESTATOM, CMISRA);
    }

    private static void link(XMLStreamWriter w, String rel, String type, String href) throws Exception {
        w.writeStartElement(XMLConstants.PREFIX_ATOM, "link", ATOM);
        w.writeAttribute("rel", rel);
        if (type != null) {
            w.writeAttribute("type", type);
        }
        w.writeAttribute("href", href);
        w.writeEndElement();
    }

    private static void template(XMLStreamWriter w, String type, String template) throws Exception {
        w.writeStartElement(XMLConstants.PREFIX_RESTATOM, "uritemplate", CMISRA);
        XMLUtils.write(w, XMLConstants.PREFIX_RESTATOM, CMISRA, "template", template);
        XMLUtils.write(w, XMLConstants.PREFIX_RESTATOM, CMISRA, "type", type);
        XMLUtils.write(w, XMLConstants.PREFIX_RESTATOM, CMISRA, "mediatype", ENTRY);
        w.writeEndElement();
    }

    private byte[] serviceDocument() throws Exception {
        RepositoryInfoImpl info = new RepositoryInfoImpl();
        info.setId(REPOSITORY);
        info.setName(REPOSITORY);
        info.setDescription("local documents");
        info.setVendorName("local");
        info.setProductName("local storage server");
        info.setProductVersion("1");
        info.setRootFolder(idOf("/"));
        info.setCmisVersionSupported("1.1");
        RepositoryCapabilitiesImpl capabilities = new RepositoryCapabilitiesImpl();
        capabilities.setCapabilityContentStreamUpdates(CapabilityContentStreamUpdates.ANYTIME);
        capabilities.setSupportsGetDescendants(false);
        capabilities.setSupportsMultifiling(false);
        capabilities.setSupportsUnfiling(false);
        info.setCapabilities(capabilities);
        return document(w -> {
            w.writeStartElement(XMLConstants.PREFIX_APP, "service", XMLConstants.NAMESPACE_APP);
            namespaces(w);
            w.writeStartElement(XMLConstants.PREFIX_APP, "workspace", XMLConstants.NAMESPACE_APP);
            XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "title", REPOSITORY);
            XMLConverter.writeRepositoryInfo(w, CmisVersion.CMIS_1_1, CMISRA, info);
            template(w, "objectbyid", atom() + "/entry?id={id}");
            template(w, "objectbypath", atom() + "/path?path={path}");
            template(w, "typebyid", atom() + "/type?id={id}");
            w.writeEndElement();
            w.writeEndElement();
        });
    }

    private static void define(AbstractTypeDefinition type, AbstractPropertyDefinition<?> property, String id,
                               PropertyType propertyType, Updatability updatability) {
        property.setId(id);
        property.setLocalName(id);
        property.setQueryName(id);
        property.setDisplayName(id);
        property.setPropertyType(propertyType);
        property.setCardinality(Cardinality.SINGLE);
        property.setUpdatability(updatability);
        property.setIsInherited(false);
        property.setIsRequired(false);
        property.setIsQueryable(false);
        property.setIsOrderable(false);
        type.addPropertyDefinition(property);
    }

    /** The two base types, with the properties this server sends and the app sets. */
    private static TypeDefinition type(String id) {
        AbstractTypeDefinition type;
        if (BaseTypeId.CMIS_DOCUMENT.value().equals(id)) {
            DocumentTypeDefinitionImpl document = new DocumentTypeDefinitionImpl();
            document.setBaseTypeId(BaseTypeId.CMIS_DOCUMENT);
            document.setIsVersionable(false);
            document.setContentStreamAllowed(ContentStreamAllowed.ALLOWED);
            type = document;
            define(type, new PropertyIntegerDefinitionImpl(), PropertyIds.CONTENT_STREAM_LENGTH, PropertyType.INTEGER, Updatability.READONLY);
        } else if (BaseTypeId.CMIS_FOLDER.value().equals(id)) {
            type = new FolderTypeDefinitionImpl();
            type.setBaseTypeId(BaseTypeId.CMIS_FOLDER);
            define(type, new PropertyStringDefinitionImpl(), PropertyIds.PATH, PropertyType.STRING, Updatability.READONLY);
            define(type, new PropertyIdDefinitionImpl(), PropertyIds.PARENT_ID, PropertyType.ID, Updatability.READONLY);
        } else {
            return null;
        }
        type.setId(id);
        type.setLocalName(id);
        type.setQueryName(id);
        type.setDisplayName(id);
        type.setIsCreatable(true);
        type.setIsFileable(true);
        type.setIsQueryable(false);
        type.setIsFulltextIndexed(false);
        type.setIsIncludedInSupertypeQuery(true);
        type.setIsControllableAcl(false);
        type.setIsControllablePolicy(false);
        define(type, new PropertyIdDefinitionImpl(), PropertyIds.OBJECT_ID, PropertyType.ID, Updatability.READONLY);
        define(type, new PropertyIdDefinitionImpl(), PropertyIds.BASE_TYPE_ID, PropertyType.ID, Updatability.READONLY);
        define(type, new PropertyIdDefinitionImpl(), PropertyIds.OBJECT_TYPE_ID, PropertyType.ID, Updatability.ONCREATE);
        define(type, new PropertyStringDefinitionImpl(), PropertyIds.NAME, PropertyType.STRING, Updatability.READWRITE);
        define(type, new PropertyDateTimeDefinitionImpl(), PropertyIds.CREATION_DATE, PropertyType.DATETIME, Updatability.READONLY);
        define(type, new PropertyDateTimeDefinitionImpl(), PropertyIds.LAST_MODIFICATION_DATE, PropertyType.DATETIME, Updatability.READONLY);
        // the client wants the nine properties every object has defined, sent or not
        define(type, new PropertyStringDefinitionImpl(), PropertyIds.CREATED_BY, PropertyType.STRING, Updatability.READONLY);
        define(type, new PropertyStringDefinitionImpl(), PropertyIds.LAST_MODIFIED_BY, PropertyType.STRING, Updatability.READONLY);
        define(type, new PropertyStringDefinitionImpl(), PropertyIds.CHANGE_TOKEN, PropertyType.STRING, Updatability.READONLY);
        return type;
    }

    private static byte[] typeEntry(TypeDefinition type) throws Exception {
        return document(w -> {
            w.writeStartElement(XMLConstants.PREFIX_ATOM, "entry", ATOM);
            namespaces(w);
            XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "id", "urn:type:" + type.getId());
            XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "title", type.getDisplayName());
            XMLConverter.writeTypeDefinition(w, CmisVersion.CMIS_1_1, CMISRA, type);
            w.writeEndElement();
        });
    }

    private ObjectDataImpl object(File f) throws IOException {
        String path = server.pathOf(f);
        String base = (f.isDirectory() ? BaseTypeId.CMIS_FOLDER : BaseTypeId.CMIS_DOCUMENT).value();
        GregorianCalendar modified = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        modified.setTimeInMillis(f.lastModified());
        PropertiesImpl properties = new PropertiesImpl();
        properties.addProperty(new PropertyIdImpl(PropertyIds.OBJECT_ID, idOf(path)));
        properties.addProperty(new PropertyIdImpl(PropertyIds.BASE_TYPE_ID, base));
        properties.addProperty(new PropertyIdImpl(PropertyIds.OBJECT_TYPE_ID, base));
        properties.addProperty(new PropertyStringImpl(PropertyIds.NAME, "/".equals(path) ? "" : f.getName()));
        // The creation date is the file's last-modified time, so it changes on every write, unlike
        // a repository's cmis:creationDate.
        properties.addProperty(new PropertyDateTimeImpl(PropertyIds.CREATION_DATE, modified));
        properties.addProperty(new PropertyDateTimeImpl(PropertyIds.LAST_MODIFICATION_DATE, modified));
        if (f.isDirectory()) {
            properties.addProperty(new PropertyStringImpl(PropertyIds.PATH, path));
            if (!"/".equals(path)) {
                properties.addProperty(new PropertyIdImpl(PropertyIds.PARENT_ID, idOf(server.pathOf(f.getParentFile()))));
            }
        } else {
            properties.addProperty(new PropertyIntegerImpl(PropertyIds.CONTENT_STREAM_LENGTH, BigInteger.valueOf(f.length())));
        }
        ObjectDataImpl object = new ObjectDataImpl();
        object.setProperties(properties);
        return object;
    }

    /** One atom:entry of an object, with the links the client follows. */
    private void writeEntry(XMLStreamWriter w, File f, boolean root) throws Exception {
        String id = idOf(server.pathOf(f));
        w.writeStartElement(XMLConstants.PREFIX_ATOM, "entry", ATOM);
        if (root) {
            namespaces(w);
        }
        XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "id", "urn:object:" + id);
        XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "title", f.getName());
        link(w, "self", ENTRY, atom() + "/entry?id=" + id);
        if (f.isDirectory()) {
            link(w, "down", FEED, atom() + "/children?id=" + id);
        } else {
            w.writeStartElement(XMLConstants.PREFIX_ATOM, "content", ATOM);
            w.writeAttribute("src", atom() + "/content?id=" + id);
            w.writeEndElement();
            link(w, "edit-media", null, atom() + "/content?id=" + id);
        }
        XMLConverter.writeObject(w, CmisVersion.CMIS_1_1, CMISRA, object(f));
        w.writeEndElement();
    }

    private byte[] entry(File f) throws Exception {
        return document(w -> writeEntry(w, f, true));
    }

    private byte[] feed(File folder) throws Exception {
        File[] children = folder.listFiles();
        return document(w -> {
            w.writeStartElement(XMLConstants.PREFIX_ATOM, "feed", ATOM);
            namespaces(w);
            XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "id", "urn:children:" + idOf(server.pathOf(folder)));
            XMLUtils.write(w, XMLConstants.PREFIX_ATOM, ATOM, "title", folder.getName());
            // numItems and the entries always cover all children, with no paging and no
            // hasMoreItems, whatever the client asked for.
            XMLUtils.write(w, XMLConstants.PREFIX_RESTATOM, CMISRA, "numItems", BigInteger.valueOf(children == null ? 0 : children.length));
            if (children != null) {
                for (File c : children) {
                    writeEntry(w, c, false);
                }
            }
            w.writeEndElement();
        });
    }

    /** POST to a folder's children: the entry names a new document (with base64 content) or folder. */
    private void create(Exchange ex, File folder) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        org.w3c.dom.Document posted = factory.newDocumentBuilder().parse(new ByteArrayInputStream(ex.body));
        String name = null;
        String typeId = null;
        NodeList properties = posted.getElementsByTagNameNS(XMLConstants.NAMESPACE_CMIS, "*");
        for (int i = 0; i < properties.getLength(); i++) {
            Element p = (Element) properties.item(i);
            NodeList values = p.getElementsByTagNameNS(XMLConstants.NAMESPACE_CMIS, "value");
            String value = values.getLength() == 0 ? null : values.item(0).getTextContent();
            if (PropertyIds.NAME.equals(p.getAttribute("propertyDefinitionId"))) {
                name = value;
            } else if (PropertyIds.OBJECT_TYPE_ID.equals(p.getAttribute("propertyDefinitionId"))) {
                typeId = value;
            }
        }
        if (!folder.isDirectory() || name == null || name.trim().isEmpty() || name.contains("/")) {
            error(ex, 400, "invalidArgument");
            return;
        }
        File f = new File(folder, name);
        if (f.exists()) {
            error(ex, 409, "nameConstraintViolation");
            return;
        }
        // Any object type other than cmis:folder, including a missing or unknown one, creates a
        // document. A CMIS repository rejects a type id that it does not define.
        if (BaseTypeId.CMIS_FOLDER.value().equals(typeId)) {
            f.mkdir();
        } else {
            NodeList content = posted.getElementsByTagNameNS(CMISRA, "base64");
            byte[] data = content.getLength() == 0 ? new byte[0] : Base64.getMimeDecoder().decode(content.item(0).getTextContent());
            FileOutputStream out = new FileOutputStream(f);
            out.write(data);
            out.close();
        }
        ex.respond(201, entry(f), ENTRY, "Location", atom() + "/entry?id=" + idOf(server.pathOf(f)));
    }
}
