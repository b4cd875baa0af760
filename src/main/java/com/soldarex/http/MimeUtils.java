package com.soldarex.http;

public class MimeUtils
{

    /**
     * Returns the characters after the last dot in the whole string, so "clip.backup.mp4" gives
     * "mp4". Because the search covers the full path, a dot in a directory name with none in the
     * file name, as in "/data/v1.2/readme", yields "2/readme". A null argument throws
     * NullPointerException from lastIndexOf.
     */
    public static String getFileExtension(String fileName)
    {
        String postfix = null;
        int index = fileName.lastIndexOf(".");
        if (index == -1)
        {
            postfix = "unknow";
        }
        else
        {
            postfix = fileName.substring(index + 1);
        }
        return postfix;
    }

    /**
     * Looks up the MIME type for a file name or path. The result is never null, because every path
     * through the method ends in a return of a string literal.
     */
    public static String getMimeType(String fileName)
    {
        // Lowercasing makes the match case-insensitive, so "Photo.JPG" becomes "jpg" and returns
        // "image/jpeg". Every literal in the chain below is lowercase, so a new branch must use a
        // lowercase extension or it can never match.
        String fileType = getFileExtension(fileName).toLowerCase();
        // Branches are tested top to bottom and the first equal extension returns. Many extensions
        // share one type: for example "c", "java", "log" and "xml" all give "text/plain".
        if (fileType.equals("jpg") || fileType.equals("jpeg"))
        {
            return "image/jpeg";
        }
        if (fileType.equals("bmp"))
        {
            return "image/bmp";
        }
        if (fileType.equals("gif"))
        {
            return "image/gif";
        }
        if (fileType.equals("png"))
        {
            return "image/png";
        }
        if (fileType.equals("amr"))
        {
            return "audio/amr";
        }
        if (fileType.equals("wav"))
        {
            return "audio/wav";
        }
        if (fileType.equals("mp4"))
        {
            return "video/mp4";
        }
        if (fileType.equals("rm"))
        {
            return "application/vnd.rn-realmedia";
        }
        if (fileType.equals("rmvb"))
        {
            return "video/vnd.rn-realvideo";
        }
        if (fileType.equals("avi"))
        {
            return "video/avi";
        }
        if (fileType.equals("flv"))
        {
            return "video/x-flv";
        }
        if (fileType.equals("wmv"))
        {
            return "video/x-ms-wmv";
        }
        if (fileType.equals("m4v"))
        {
            return "video/x-m4v";
        }
        if (fileType.equals("mpeg"))
        {
            return "video/mpeg";
        }
        if (fileType.equals("mov"))
        {
            return "video/quicktime";
        }
        if (fileType.equals("3gp"))
        {
            return "video/3gpp";
        }
        if (fileType.equals("asf"))
        {
            return "video/x-ms-asf";
        }
        if (fileType.equals("mkv"))
        {
            return "video/x-matroska";
        }
        if (fileType.equals("apk"))
        {
            return "application/vnd.android.package-archive";
        }
        // Binary and executable formats such as "bin", "class" and "exe" are all reported as the
        // generic "application/octet-stream".
        if (fileType.equals("bin"))
        {
            return "application/octet-stream";
        }
        if (fileType.equals("c"))
        {
            return "text/plain";
        }
        if (fileType.equals("class"))
        {
            return "application/octet-stream";
        }
        if (fileType.equals("conf"))
        {
            return "text/plain";
        }
        if (fileType.equals("cpp"))
        {
            return "text/plain";
        }
        if (fileType.equals("doc"))
        {
            return "application/msword";
        }
        if (fileType.equals("exe"))
        {
            return "application/octet-stream";
        }
        if (fileType.equals("gtar"))
        {
            return "application/x-gtar";
        }
        if (fileType.equals("gz"))
        {
            return "application/x-gzip";
        }
        if (fileType.equals("h"))
        {
            return "text/plain";
        }
        if (fileType.equals("htm"))
        {
            return "text/html";
        }
        if (fileType.equals("html"))
        {
            return "text/html";
        }
        if (fileType.equals("jar"))
        {
            return "application/java-archive";
        }
        if (fileType.equals("java"))
        {
            return "text/plain";
        }
        if (fileType.equals("js"))
        {
            return "application/x-javascript";
        }
        if (fileType.equals("log"))
        {
            return "text/plain";
        }
        if (fileType.equals("m3u"))
        {
            return "audio/x-mpegurl";
        }
        if (fileType.equals("m4a"))
        {
            return "audio/mp4a-latm";
        }
        if (fileType.equals("m4b"))
        {
            return "audio/mp4a-latm";
        }
        if (fileType.equals("m4p"))
        {
            return "audio/mp4a-latm";
        }
        if (fileType.equals("m4u"))
        {
            return "video/vnd.mpegurl";
        }
        if (fileType.equals("mp2"))
        {
            return "audio/x-mpeg";
        }
        if (fileType.equals("mp3"))
        {
            return "audio/x-mpeg";
        }
        if (fileType.equals("mpc"))
        {
            return "application/vnd.mpohun.certificate";
        }
        if (fileType.equals("mpe"))
        {
            return "video/mpeg";
        }
        if (fileType.equals("mpeg"))
        {
            return "video/mpeg";
        }
        if (fileType.equals("mpg"))
        {
            return "video/mpeg";
        }
        if (fileType.equals("mpg4"))
        {
            return "video/mp4";
        }
        if (fileType.equals("mpga"))
        {
            return "audio/mpeg";
        }
        if (fileType.equals("msg"))
        {
            return "application/vnd.ms-outlook";
        }
        if (fileType.equals("ogg"))
        {
            return "audio/ogg";
        }
        if (fileType.equals("pdf"))
        {
            return "application/pdf";
        }
        if (fileType.equals("png"))
        {
            return "image/png";
        }
        if (fileType.equals("pps"))
        {
            return "application/vnd.ms-powerpoint";
        }
        if (fileType.equals("ppt"))
        {
            return "application/vnd.ms-powerpoint";
        }
        if (fileType.equals("prop"))
        {
            return "text/plain";
        }
        if (fileType.equals("rar"))
        {
            return "application/x-rar-compressed";
        }
        if (fileType.equals("rc"))
        {
            return "text/plain";
        }
        if (fileType.equals("rmvb"))
        {
            return "audio/x-pn-realaudio";
        }
        if (fileType.equals("rtf"))
        {
            return "application/rtf";
        }
        if (fileType.equals("sh"))
        {
            return "text/plain";
        }
        if (fileType.equals("tar"))
        {
            return "application/x-tar";
        }
        if (fileType.equals("tgz"))
        {
            return "application/x-compressed";
        }
        if (fileType.equals("txt"))
        {
            return "text/plain";
        }
        if (fileType.equals("wav"))
        {
            return "audio/x-wav";
        }
        if (fileType.equals("wma"))
        {
            return "audio/x-ms-wma";
        }
        if (fileType.equals("wmv"))
        {
            return "audio/x-ms-wmv";
        }
        if (fileType.equals("wps"))
        {
            return "application/vnd.ms-works";
        }
        if (fileType.equals("xml"))
        {
            return "text/plain";
        }
        if (fileType.equals("z"))
        {
            return "application/x-compress";
        }
        if (fileType.equals("zip"))
        {
            return "application/zip";
        }
        if (fileType.equals("xls"))
        {
            return "application/vnd.ms-excel";
        }
        if (fileType.equals("xlsx"))
        {
            return "application/vnd.ms-excel";
        }
        return "*/*";
    }

}
