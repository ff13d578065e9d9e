/*
 * Builds an OpenCMIS client session that talks to the cloud repository over the AtomPub binding,
 * authenticated with an OAuth bearer token. The server address comes from CmisUrlResolver, and the
 * repository id is fixed. Each call to createSession builds a new parameter map and session. Any
 * failure during session creation is logged and turns into a null return, so callers must check
 * for null before using the result.
 */
package com.fx.module.cloud.provider;

import java.util.HashMap;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.enums.BindingType;

import com.fx.util.log.AndroidLogger;

/**
 * A utility class to create AtomPub Java client objects.
 */
public class AtomPubSessionFactory {
    private CmisUrlResolver urlProvider = new CmisUrlResolver();

    public Session createSession(String token) {
        // Only whether the token is null is logged; its value is masked.
        AndroidLogger.debug("jdoe", "Start create a AtomPub Session. use token - " + (token == null ? "null" : "<hidden>"));
        AndroidLogger.debug("jdoe", "Start create a AtomPub Session. cmis server - " + urlProvider.getCmisUrl());
        // set the parameter
        SessionFactory factory = SessionFactoryImpl.newInstance();
        Map<String, String> parameter = new HashMap<String, String>();

        // user credentials
        parameter.put("org.apache.chemistry.opencmis.oauth.accessToken", token);

        // connection settings
        parameter.put("org.apache.chemistry.opencmis.binding.atompub.url", urlProvider.getCmisUrl());
        parameter.put("org.apache.chemistry.opencmis.binding.spi.type", BindingType.ATOMPUB.value());

        // The repository is chosen by this fixed id, so the session does not first list the
        // repositories the server offers.
        parameter.put("org.apache.chemistry.opencmis.session.repository.id", "fxcld");
        // This flag makes the binding send the access token set above as an HTTP bearer header.
        parameter.put("org.apache.chemistry.opencmis.binding.auth.http.oauth.bearer", "true");

        // Any exception from the factory, such as an unreachable server or a rejected token, is
        // swallowed here and reported to the caller only as null.
        try {
            return factory.createSession(parameter);
        } catch (Exception e) {
            AndroidLogger.debug("jdoe", "createSession : Exception!");
            e.printStackTrace();
            return null;
        }
    }
}
