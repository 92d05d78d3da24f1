/*
 * Fetches the match-config XML over HTTP into the app's files directory and parses it with SAX. A
 * download failure is only logged, and parse builds every result in local lists before publishing.
 * Inside parse, a single handler keeps the current <match> and a text buffer: start tags create
 * games, matches and items, and end tags store the text of conditions, explanations and flows.
 * Publishing to ConstVar happens only after the parser returns without an exception.
 */
package update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ixdato.tvwhmj.PhoneMajiongActivity;
import com.l.Logger;

import app.mahjong.ConstVar;
import config.ConditionItem;
import config.MatchConfig;

/**
 * Downloads the match-config XML named by the game server (869) and parses it into
 * ConstVar.gameIds and ConstVar.matchConfigs.
 */
public final class ConfigLoader {
    /**
     * download always writes to this name in the files directory, overwriting any earlier copy.
     */
    private static final String FILE_NAME = "datax_whmj.xml";

    private ConfigLoader() {
    }

    /** GETs url into ConfigFile.filePath, then parses it. Failures are logged. */
    public static void download(String url, PhoneMajiongActivity activity) {
        // Called only to set ConfigFile.filePath; the returned File is ignored, and a missing file
        // is fine because the output stream below creates it.
        ConfigFile.find(FILE_NAME);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(10000);
            // A non-200 answer returns before any file is opened, so the old file and ConstVar
            // stay as they were.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log("下载比赛配置失败 code=" + conn.getResponseCode() + " url=" + url);
                return;
            }
            // Both streams are closed by try-with-resources before parse reads the file.
            try (InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(new File(ConfigFile.filePath))) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            Logger.log("下载比赛配置完成 " + ConfigFile.filePath);
            parse(ConfigFile.filePath);
        } catch (IOException | SAXException e) {
            Logger.log("Exception err in ConfigLoader.download " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Schema (all names are this project's choice):
     * <pre>
     * &lt;config&gt;
     *   &lt;game id="1042"/&gt;                          one or more: ConstVar.gameIds
     *   &lt;match gameId="1042" matchId="2" title="每日红中赛" maxPeople="64"&gt;   ConstVar.matchConfigs
     *     &lt;condition&gt;金币不少于1000&lt;/condition&gt;      0..n: MatchConfig.conditions
     *     &lt;item content="报名费 1000金币" state="1"/&gt;  0..n: MatchConfig.conditionItems
     *     &lt;explain&gt;...&lt;/explain&gt; &lt;flow&gt;...&lt;/flow&gt;  explainText, flowText
     *   &lt;/match&gt;
     * &lt;/config&gt;
     * </pre>
     * ConstVar is only replaced after the whole file has parsed, so a broken file throws
     * SAXException and leaves the previous config.
     */
    public static void parse(String path) throws SAXException, IOException {
        // Results collect in these locals and reach ConstVar only at the end.
        final List<Integer> ids = new ArrayList<>();
        final List<MatchConfig> configs = new ArrayList<>();
        DefaultHandler handler = new DefaultHandler() {
            // The <match> being read; it is null outside one, so <item>, <condition>, <explain>
            // and <flow> outside a match are ignored.
            private MatchConfig match;
            private final StringBuilder text = new StringBuilder();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs)
                    throws SAXException {
                // Text is reset at every start tag, so an element's text is what followed its last
                // child start tag; for childless elements such as <condition> that is the whole
                // content.
                text.setLength(0);
                try {
                    if ("game".equals(qName)) {
                        // A missing or non-numeric id throws NullPointerException or
                        // NumberFormatException, which is wrapped in SAXException below and fails
                        // the whole parse.
                        ids.add(Integer.parseInt(attrs.getValue("id").trim()));
                    } else if ("match".equals(qName)) {
                        match = new MatchConfig();
                        match.gameId = Integer.parseInt(attrs.getValue("gameId").trim());
                        match.matchId = Integer.parseInt(attrs.getValue("matchId").trim());
                        match.title = value(attrs, "title");
                        match.maxPeople = value(attrs, "maxPeople");
                        // The match is added at its start tag, so its children fill in the same
                        // object that is already in the list.
                        configs.add(match);
                    } else if ("item".equals(qName) && match != null) {
                        ConditionItem item = new ConditionItem();
                        item.content = value(attrs, "content");
                        item.state = value(attrs, "state");
                        match.conditionItems.add(item);
                    }
                } catch (RuntimeException e) {
                    throw new SAXException("bad <" + qName + "> " + e);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // SAX may deliver one text node in several calls, so the pieces are appended.
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if (match == null) {
                    return;
                }
                if ("condition".equals(qName)) {
                    match.conditions.add(text.toString().trim());
                } else if ("explain".equals(qName)) {
                    match.explainText = text.toString().trim();
                } else if ("flow".equals(qName)) {
                    match.flowText = text.toString().trim();
                } else if ("match".equals(qName)) {
                    match = null;
                }
            }
        };
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new File(path), handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
        // Unboxed in document order, e.g. two <game> elements give a two-element array.
        int[] gameIds = new int[ids.size()];
        for (int i = 0; i < gameIds.length; i++) {
            gameIds[i] = ids.get(i);
        }
        ConstVar.matchConfigs = configs;
        ConstVar.gameIds = gameIds;
        Logger.log("比赛配置解析完成 games=" + gameIds.length + " matches=" + configs.size());
    }

    /**
     * Absent optional attributes become "", unlike gameId and matchId, which must be present.
     */
    private static String value(Attributes attrs, String name) {
        String v = attrs.getValue(name);
        return v == null ? "" : v;
    }
}
