/*
 * Keeps per-target lists of suggestion strings keyed by an int id, plus a per-target show flag, in
 * one lazily created shared instance. addSuggestion and updateSuggestion keep each value once and
 * place it at the front or at a given index. The getSuggestions overloads filter by prefix or
 * substring, with or without case, up to a limit. Lists are held by reference: setSuggestions
 * stores the caller's list, and getSuggestions(int) hands back that live list.
 */
package com.zaltero.uiextensions.data;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.Locale;

public class SuggestionsHelper {
    private final SparseArray<ArrayList<String>> suggestions = new SparseArray<>();
    private final SparseBooleanArray showFlags = new SparseBooleanArray();
    private static SuggestionsHelper instance = null;

    public static SuggestionsHelper getInstance() {
        if (instance == null) {
            instance = new SuggestionsHelper();
        }
        return instance;
    }

    private SuggestionsHelper() {
    }

    public void setSuggestions(int targetId, ArrayList<String> values) {
        suggestions.put(targetId, values);
    }

    /**
     * Any equal entry is removed first, so a value appears once and moves to the front; [b, a]
     * plus a gives [a, b]. Breaking right after the removal leaves the loop before the iterator is
     * used again.
     */
    public void addSuggestion(int targetId, String value) {
        ArrayList<String> list = suggestions.get(targetId);
        if (list != null) {
            for (String item : list) {
                if (item.equals(value)) {
                    list.remove(item);
                    break;
                }
            }
            list.add(0, value);
        } else {
            list = new ArrayList<>();
            list.add(value);
            suggestions.put(targetId, list);
        }
    }

    /**
     * The index applies to the list after the duplicate is removed; [a, b, c] with index 2 and
     * value a becomes [b, c] and then [b, c, a]. An index past the end throws. With no list yet,
     * the index is ignored.
     */
    public void updateSuggestion(int targetId, int index, String value) {
        ArrayList<String> list = suggestions.get(targetId);
        if (list != null) {
            for (String item : list) {
                if (item.equals(value)) {
                    list.remove(item);
                    break;
                }
            }
            list.add(index, value);
        } else {
            list = new ArrayList<>();
            list.add(value);
            suggestions.put(targetId, list);
        }
    }

    public void removeSuggestion(int targetId, String value) {
        ArrayList<String> list = suggestions.get(targetId);
        if (list != null) {
            list.remove(value);
        }
    }

    /**
     * The emptied list stays registered, so later adds reuse it. removeSuggestions instead drops
     * the entry, after which getSuggestions returns null.
     */
    public void clearSuggestions(int targetId) {
        ArrayList<String> list = suggestions.get(targetId);
        if (list != null) {
            list.clear();
        }
    }

    public void removeSuggestions(int targetId) {
        ArrayList<String> list = suggestions.get(targetId);
        if (list != null) {
            list.clear();
            suggestions.remove(targetId);
        }
    }

    public ArrayList<String> getSuggestions(int targetId) {
        return suggestions.get(targetId);
    }

    /**
     * Returns null, never an empty list, for an empty constraint, an unknown target or no match.
     * The limit is checked after each add, so collection stops once limit items are held.
     */
    public ArrayList<String> getSuggestions(int targetId, String constraint, int limit) {
        if (AppUtil.isEmpty(constraint))
            return null;
        ArrayList<String> suggestion = suggestions.get(targetId);
        if (suggestion == null) {
            return null;
        }
        String s = constraint.toLowerCase();
        ArrayList<String> result = null;
        for (String item : suggestion) {
            if (item.toLowerCase(Locale.ROOT).startsWith(s)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(item);
                if (result.size() >= limit)
                    break;
            }
        }
        return result;
    }

    public ArrayList<String> getSuggestions(int targetId, String constraint) {
        return getSuggestions(targetId, constraint, Integer.MAX_VALUE);
    }

    /**
     * Bit 1 of matchFlag means case-sensitive and bit 2 means prefix-only. For [Apple, pineapple]
     * and "app", flag 0 returns both, flag 2 returns Apple, and flag 1 returns pineapple.
     */
    public ArrayList<String> getSuggestions(int targetId, int matchFlag, String constraint, int limit) {
        if (AppUtil.isEmpty(constraint))
            return null;
        ArrayList<String> suggestion = suggestions.get(targetId);
        if (suggestion == null) {
            return null;
        }
        boolean matchCase = (matchFlag & 1) == 1;
        boolean matchStart = (matchFlag & 2) == 2;
        ArrayList<String> result = null;

        if (matchCase && matchStart) {
            for (String item : suggestion) {
                if (item.startsWith(constraint)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(item);
                    if (result.size() >= limit)
                        break;
                }
            }
        } else if (matchCase) {
            for (String item : suggestion) {
                if (item.contains(constraint)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(item);
                    if (result.size() >= limit)
                        break;
                }
            }
        } else if (matchStart) {
            String s = constraint.toLowerCase();
            for (String item : suggestion) {
                if (item.toLowerCase(Locale.ROOT).startsWith(s)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(item);
                    if (result.size() >= limit)
                        break;
                }
            }
        } else {
            String s = constraint.toLowerCase();
            for (String item : suggestion) {
                if (item.toLowerCase().contains(s)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(item);
                    if (result.size() >= limit)
                        break;
                }
            }
        }
        return result;
    }

    public boolean isShowSuggestions(int targetId) {
        // Targets that were never set default to showing suggestions.
        return showFlags.get(targetId, true);
    }

    public void setShowSuggestions(int targetId, boolean show) {
        this.showFlags.put(targetId, show);
    }
}
