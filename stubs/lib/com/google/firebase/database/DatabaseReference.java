// Stand-in for Firebase Realtime Database's DatabaseReference: the app only declares fields of this type
// (never assigned or called), so it has no members.
package com.google.firebase.database;

public class DatabaseReference {
}
