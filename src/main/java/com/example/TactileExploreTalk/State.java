/*
 * Enumerates three states, INFO, SHORT and LONG, with no data attached.
 */
package com.example.TactileExploreTalk;

enum State {
    INFO,
    SHORT,
    LONG

}
