/*
 * Parses an XML string with SAX into a list of CTBUserEx, one per roomInfo element, each marked
 * with invite flag 1. parse hands the string to a SAXParser with this object as content handler.
 * startElement opens a new user on roomInfo and remembers the current tag, characters gathers
 * text, and endElement stores the text of userId, userName, userType or displayName into the user
 * opened last. The list lives in mlistRooms, which is created on the first roomInfo and kept
 * across calls, so reusing one instance appends to earlier results.
 */
package renmelio.core.edu;

import com.tb.conf.api.struct.CTBUserEx;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import renmelio.base.utils.TBTypeUtils;

public class XMLHandler extends DefaultHandler {

    /**
     * 根节点tag
     */
    protected   static final    String          RESULT_TAG      = "result";
    /**
     * 错误节点tag
     */
    protected   static final    String          ERROR_TAG       = "error";
    /**
     * roomInfo节点tag
     */
    private     static final    String          RoomInfo_TAG    = "roomInfo";
    /**
     * UserID_TAG节点tag
     */
    private     static final    String          UserID_TAG      = "userId";
    /**
     * UserName_TAG节点tag
     */
    private     static final    String          UserName_TAG    = "userName";
    /**
     * UserType_TAG节点tag
     */
    private     static final    String          UserType_TAG    = "userType";
    /**
     * DisplayName_TAG 节点tag
     */
    private     static final    String          DisplayName_TAG = "displayName";

    /**
     * Text of the element opened most recently; SAX may split one text node over several
     * characters calls, so chunks are appended here and cleared at each start tag.
     */
    protected   StringBuilder   mstringBuilderParmxmlBuffer     = new StringBuilder();

    /**
     * Leaf values are written into the user created by the latest roomInfo start tag.
     */
    private     CTBUserEx mInfo         = null;
    private     List<CTBUserEx> mlistRooms  = null;
    /**
     * 当前元素名
     */
    private String  msztagName  = null;
    /*解析XML文件*/
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        mstringBuilderParmxmlBuffer.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // endElement only handles an end tag whose qName matches msztagName, the last opened tag.
        // For leaf elements the two are the same.
        mstringBuilderParmxmlBuffer.delete(0, mstringBuilderParmxmlBuffer.length());
        msztagName      = qName;

        if (RoomInfo_TAG.equals(msztagName)) {
            mInfo = new CTBUserEx();
            // Flag 1 marks the entry as an invited student; ConfUsersEvent keeps such entries in
            // its roster as placeholders when the user leaves.
            mInfo.byteInviteFlag    = 1;
            addRoom(mInfo);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        String  sztext  = null;
        
        // Container end tags leave the fields of the last leaf as they are.
        if (!qName.equals(msztagName)) {
            return;
        }
        // An element with no text, such as an empty userName, leaves the field at the value it
        // already has.
        if ( null == mstringBuilderParmxmlBuffer
        ||  (mstringBuilderParmxmlBuffer.length() <= 0) ) {
            return;
        }

        sztext =  mstringBuilderParmxmlBuffer.toString();
        // 1. 解析根节点
        if (RESULT_TAG.equals(msztagName)
                ||  ERROR_TAG.equals(msztagName))
        {
            // Text directly inside result or error is not stored anywhere.
            return;
        }
        //2. 用户ID
        if (UserID_TAG.equals(msztagName))
        {
            // userId goes to nRegId and userType to nLevel, both converted through TBTypeUtils
            // with 0 and (byte)2 as the second argument.
            mInfo.nRegId = TBTypeUtils.stringToInteger(sztext,0);
        }else if (UserName_TAG.equals(msztagName))
        {//3. 用户名
            mInfo.szRegUsername = sztext;
        }else if (UserType_TAG.equals(msztagName))
        {//4. 用户类型
            mInfo.nLevel = TBTypeUtils.stringToByte( sztext ,(byte)2);
        }else if (DisplayName_TAG.equals(msztagName))
        {//5. 显示名称
            mInfo.name = sztext;
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {

        super.setDocumentLocator(locator);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        // Resets the per-document buffer and current tag for a later parse; mlistRooms and mInfo
        // are left as they are.
        mstringBuilderParmxmlBuffer.delete(0, mstringBuilderParmxmlBuffer.length());
        msztagName = null;
    }


    /**
     * 返回解析后的数据列表
     * @return
     */
    public List< CTBUserEx > parse( String  xmlstring){
        // Any exception from parser setup or parsing is printed and yields null, as does a null or
        // empty string.
        List< CTBUserEx > list = null;
        try {       
            list = _parserXml( this, xmlstring );
        } catch ( Exception e )  {
            e.printStackTrace();
        }
        return list;
    }


    public void  addRoom(CTBUserEx _Info){
        if (null == mlistRooms){
            mlistRooms = new ArrayList<>() ;
        }
        mlistRooms.add(_Info);
    }
    
    /**
     * 返回XML解析结果
     * @param xmlstring
     * @return
     * @throws Exception
     */
    private List<CTBUserEx> _parserXml( XMLHandler handler , String xmlstring ) throws Exception{

        if( null == xmlstring || 0 == xmlstring.length() ){
            return null;
        }

        SAXParserFactory factory    = SAXParserFactory.newInstance();
        SAXParser        Parser     = factory.newSAXParser();
        XMLReader        reader     = Parser.getXMLReader();
        StringReader     strReader  = new StringReader(xmlstring);
        InputSource      inputSource= new InputSource(strReader);
        reader.setContentHandler(handler);
        /*外部实体一律不加载*/
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        reader.parse(inputSource);

        strReader.close();
        // Returns the shared field itself; it is null when this instance has never seen a
        // roomInfo.
        return mlistRooms;
    }
    
}
