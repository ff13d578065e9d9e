/*
 * Declares provider lookup by string, setting a provider, and a numeric status query.
 */
package app.cloud;

public interface CloudManager {
    CloudProvider getAccount(String str);

    int queryStatus(int i, long j, long j2, long j3, long j4);

    void setAccount(CloudProvider cloudProvider);
}
