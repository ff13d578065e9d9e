/*
 * Posted to the main handler by UserNameFetcher. It queues the change notice on the manager's
 * notifier, using the fetched display name and the fields the fetcher kept from the original
 * notice.
 */
package com.fx.module.cpdf;

class UserNameDisplayTask implements Runnable {
    final UserNameFetcher fetcher;
    final String displayName;

    UserNameDisplayTask(UserNameFetcher fetcher, String displayName) {
        this.fetcher = fetcher;
        this.displayName = displayName;
    }

    @Override
    public void run() {
        fetcher.manager.notifier.queueFormattedMessage(
                fetcher.manager.mapServerType(fetcher.changeType),
                                                      displayName,
                fetcher.docName, fetcher.flag, fetcher.fileLink);
    }
}
