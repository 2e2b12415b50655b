// Stand-in for com.ym.idcard.reg.engine.IDCardRecognizer (a native ID-card OCR engine, not served by
// Maven Central): a plain stand-in that lets the code run. It reads no pictures: it recognises only
// a "test card" frame, i.e. bytes that are UTF-8 lines "IDCARD" then key=value (name, sex, nation,
// birthday, address, number, authority, validity), and nothing in any other frame.
package com.ym.idcard.reg.engine;

import android.content.Context;

import io.github.prirotra.iddetect.model.IDCard;

import java.nio.charset.StandardCharsets;

public class IDCardRecognizer {
    private static final String MARK = "IDCARD\n";

    /** @return the card, or null when nothing was recognised */
    public IDCard recognize(Context context, int type, byte[] image, String options) {
        if (image == null) {
            return null;
        }
        String text = new String(image, StandardCharsets.UTF_8);
        if (!text.startsWith(MARK)) {
            return null;
        }
        IDCard card = new IDCard();
        for (String line : text.substring(MARK.length()).split("\n")) {
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = line.substring(eq + 1).trim();
            switch (line.substring(0, eq).trim()) {
                case "name": card.setName(value); break;
                case "sex": card.setSex(value); break;
                case "nation": card.setNation(value); break;
                case "birthday": card.setBirthday(value); break;
                case "address": card.setAddress(value); break;
                case "number": card.setNumber(value); break;
                case "authority": card.setAuthority(value); break;
                case "validity": card.setValidity(value); break;
                default: break;
            }
        }
        return card;
    }
}
