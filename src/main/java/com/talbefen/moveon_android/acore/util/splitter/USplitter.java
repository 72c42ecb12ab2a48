/*
 * Breaks a comma-separated address string into a SplitAddressEntity. A first pass looks for a
 * segment that begins with five digits and takes them as the postcode; the city, state and
 * nationality are read from that segment and the ones after it, and every segment before it
 * becomes the street address. If that finds no postcode, a second pass treats the last segment as
 * the state and the one before it as a space-separated postcode and city.
 */
package com.talbefen.moveon_android.acore.util.splitter;

import android.text.TextUtils;

import com.talbefen.moveon_android.acore.util.Validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class USplitter {

    public static SplitAddressEntity splitAddress(String data) {
        String postcode = "";
        String city = "";
        String state = "";
        String nationality = "";
        StringBuilder address = new StringBuilder();

        // Matches any segment holding at least five digits, with any non-digits around or between
        // them; whether the first five characters are those digits is checked separately below.
        Pattern POSTCODE_SEGMENT_REGEX =
                Pattern.compile("^\\D*(?:\\d\\D*){5,}$");

        String[] list = data.split(",");

        if (Validator.isValidArray(list)) {
            if (list.length != 1) {
                // i follows the index of the current segment through the trailing i++, and is
                // pushed forward inside the match branch to reach the city, state and nationality
                // segments.
                int i = 0;
                for (String part : list) {
                    Boolean match = false;

                    Matcher matcher = POSTCODE_SEGMENT_REGEX.matcher(part);
                    if (matcher.matches()) {
                        postcode = part.trim().substring(0, 5); // 47420
                        if (TextUtils.isDigitsOnly(postcode)) {

                            // Example: " 47420 Petaling Jaya" trims to more than five characters,
                            // so the city is "Petaling Jaya" from the same segment and i moves to
                            // the next segment for the state; a bare "47420" takes the city from
                            // the following segment instead. After the state is read i advances by
                            // two, so nationality comes from the segment two past the state.
                            if (part.trim().length() > 5) {
                                city = part.trim().substring(5).trim();
                                i = i + 1;
                            } else if (i + 1 < list.length) {
                                city = list[i + 1].trim();
                                i = i + 2;
                            }
                            if (i < list.length) {
                                state = list[i].trim();
                                i = i + 2;
                            }
                            if (i < list.length)
                                nationality = list[i].trim();

                            match = true;
                        } else {
                            // A segment such as "Block 12345" has five digits but not at its
                            // start, so it stays street text, and postcode is cleared so the
                            // second pass can still run.
                            match = false;
                            postcode = "";
                        }
                    }

                    if (match) {
                        break;
                    } else {
                        address.append(part.trim()).append(", ");
                    }
                    i++;
                }

                // Removes the comma of the last ", " separator and keeps the trailing space, so
                // "a, b, " becomes "a, b ".
                if (address.length() > 0)
                    address.deleteCharAt(address.length() - 2);
            } else {
                address.append(data);
            }
        }

        // A non-empty postcode means the first pass matched. The second pass runs only otherwise,
        // so city and state are still empty when it starts.
        if (!postcode.isEmpty()) {
            return new SplitAddressEntity().setAddress(address.toString())
                    .setPostcode(postcode).setCity(city).setState(state)
                    .setNationality(nationality);
        } else {
            // invalid scenario.
            // try 2nd approach

            StringBuilder address2 = new StringBuilder();

            // The second pass needs at least three segments: street text, then "postcode city",
            // then state, and it never sets nationality. Example: "Lot 5, Jalan X, 1234 Kota Baru,
            // Kelantan" gives address "Lot 5, Jalan X ", postcode "1234", city "Kota Baru" and
            // state "Kelantan".
            if (Validator.isValidArray(list) && list.length >= 3) {
                int i = 0;
                for (String part : list) {

                    if (i < list.length - 2) {
                        address2.append(part.trim()).append(", ");
                    } else if (i < list.length - 1) {
                        String[] cityPostcode = part.trim().split(" ");
                        // A segment with no space leaves postcode and city empty. Otherwise the
                        // first token becomes the postcode, with no digit check, and the remaining
                        // tokens are joined back with spaces as the city.
                        if (cityPostcode.length > 1) {
                            int j = 0;

                            for (String part2 : cityPostcode) {
                                if (j == 0)
                                    postcode = part2;
                                else {
                                    if (!city.isEmpty())
                                        part2 = city + " " + part2;
                                    city = part2;
                                }
                                j++;
                            }
                        }
                    } else {
                        state = part.trim();
                    }
                    i++;
                }

                address2.deleteCharAt(address2.length() - 2);
            }

            return new SplitAddressEntity().setAddress(address2.toString())
                    .setPostcode(postcode).setCity(city).setState(state);
        }
    }
}
