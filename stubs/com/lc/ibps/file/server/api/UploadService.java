// Stand-in for the IBPS file server: the files are those in the folder set by file.server.dir.
package com.lc.ibps.file.server.api;

import com.lc.ibps.cloud.entity.APIResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

@Service
public class UploadService implements IUploadService {

	@Value("${file.server.dir}")
	private String dir;

	@Override
	public APIResult<String> checkMd5(String md5) {
		APIResult<String> result = new APIResult<>();
		try (Stream<Path> files = Files.list(Paths.get(dir))) {
			result.setData(files.filter(Files::isRegularFile).anyMatch(file -> md5.equalsIgnoreCase(md5Of(file))) ? "Y" : "N");
		} catch (IOException e) {
			result.setData("N");
		}
		return result;
	}

	private static String md5Of(Path file) {
		try (InputStream in = Files.newInputStream(file)) {
			return DigestUtils.md5DigestAsHex(in);
		} catch (IOException e) {
			return "";
		}
	}
}
