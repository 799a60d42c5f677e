// Stand-in for InstallationTokenResult of Firebase Installations, which no registry the build uses serves. The
// auth token of an app installation.
package com.google.firebase.installations;

public abstract class InstallationTokenResult {
}
