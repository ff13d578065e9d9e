// Stand-in for the rights-management SDK (not on Maven Central): the AES provider's block size.
package com.microsoft.rightsmanagement.streams.crypto;

import com.microsoft.rightsmanagement.exceptions.internal.CryptoException;
import com.microsoft.rightsmanagement.streams.crypto.interfaces.ICryptoProviderFactory;

public class CryptoProviderFactory implements ICryptoProviderFactory {
    @Override
    public ICryptoProvider create(int cryptoProtocol) throws CryptoException {
        if (cryptoProtocol != 1) {
            throw new CryptoException("Unknown crypto protocol " + cryptoProtocol, null);
        }
        return () -> 16;
    }
}
