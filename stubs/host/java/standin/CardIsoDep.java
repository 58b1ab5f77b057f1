/*
 * Robolectric shadow of android.nfc.tech.IsoDep for the card stand-in: transceive goes to the
 * SimCard laid on the phone with the Tag. Part of the contactless card stand-in.
 */
package standin;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowIsoDep;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

@Implements(IsoDep.class)
public class CardIsoDep extends ShadowIsoDep {
    @RealObject
    private IsoDep realIsoDep;
    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        if (!realIsoDep.isConnected()) {
            throw new IllegalStateException("Call connect() first!");
        }
        SimCard card = SimCard.on(tag);
        if (card == null) {
            throw new TagLostException("Tag was lost.");
        }
        return card.transceive(data);
    }
}
