package com.fx.module.cooperation;

/**
 * Told by AddressAdapter after an address has been removed from its list.
 */
interface AddressListener {
    void onAddressRemoved();
}
