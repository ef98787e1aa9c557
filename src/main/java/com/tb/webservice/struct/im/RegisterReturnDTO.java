/*
 * Holds the outcome of a registration request, filled from the server's XML reply by
 * formatFromXml. A private SAX handler copies the text of each closing result, error or userId
 * element into the enclosing object, with result parsed as an integer and userId kept as a plain
 * string. A failed parse replaces result and error with a fixed code and a message quoting the raw
 * XML.
 */
package com.tb.webservice.struct.im;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

/**
 * 类说明：注册返回结果对象
 */
public class RegisterReturnDTO extends BaseResultDTO
{
    private static final long serialVersionUID = 1L;
    /**
     * Kept as text, so a value such as 00123 from the userId element is stored unchanged, leading
     * zeros included.
     */
    private String            userId;
    /**
     * 参数作用说明: userId的tag<br>
     */
    private static final String USER_ID_TAG = "userId";
    
    public String getUserId()
    {
        return userId;
    }
    
    public void setUserId( String p_AioServer_Ip )
    {
        userId = p_AioServer_Ip;
    }
    
    public RegisterReturnDTO( int result, String errmessage )
    {
        setResult( result );
        setError( errmessage );
    }
    
    public RegisterReturnDTO()
    {
        super();
    }
    
    public RegisterReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        // Fields written by the handler before parse reported failure stay; only result and error
        // are replaced.
        if ( rch.parse( p_retxml ) == false )
        {
            setResult( 10002 );
            setError( "parse xml fail,xml = " + p_retxml );
        }
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            // Empty elements are skipped, so <userId/> leaves userId at its previous value, which
            // is null on a freshly built object.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    RegisterReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    RegisterReturnDTO.this.setError( retString );
                }
                else if ( "result".equals( super.getTagName() ) )
                {
                    RegisterReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    RegisterReturnDTO.this.setError( retString );
                }
                else if ( USER_ID_TAG.equals( super.getTagName() ) )
                {
                    // Matched case-sensitively against the lowercase userId tag, so an element
                    // spelled UserId is ignored by this handler.
                    RegisterReturnDTO.this.setUserId( retString );
                }
            }
            // The superclass runs only after the buffered text has been dispatched above.
            super.endElement( uri, localName, qName );
        }
    }
}
