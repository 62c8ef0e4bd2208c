package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Replacement for the expansion-file helper, which no registry here serves. It opens the app's
 * expansion files from its OBB folder: main.VERSION.PACKAGE.obb and, where present,
 * patch.VERSION.PACKAGE.obb, whose entries win over the main file's.
 */
public class APKExpansionSupport {

	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		ZipResourceFile zip = new ZipResourceFile();
		zip.addPatchFile(ExpansionFile(ctx, "main", mainVersion));

		File patch = ExpansionFile(ctx, "patch", patchVersion);
		if (patch.exists())
			zip.addPatchFile(patch);
		return zip;
	}

	static File ExpansionFile(Context ctx, String kind, int version) {
		return new File(ctx.getObbDir(), kind + "." + version + "." + ctx.getPackageName() + ".obb");
	}
}
