// Stand-in for the rights-management SDK (not on Maven Central).
package com.microsoft.rightsmanagement.streams.crypto.interfaces;

import com.microsoft.rightsmanagement.exceptions.internal.CryptoException;

public interface ICryptoProviderFactory {
    ICryptoProvider create(int cryptoProtocol) throws CryptoException;

    interface ICryptoProvider {
        int getBlockSize();
    }
}
