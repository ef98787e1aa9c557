/*
 * Holds the result code and error message of a request for a verification code. formatFromXml
 * parses the reply with a private SAX handler that writes the result element's integer text and
 * the error element's text into the enclosing object. If parse reports failure, a fixed code and a
 * message containing the raw XML replace both values.
 */
package com.tb.webservice.struct.yl;

import com.tb.webservice.api.XMLBaseHandler;

import org.xml.sax.SAXException;

/**
 * 类说明：获取验证码返回结果
 */
public class GetVerifyCodeReturnDTO extends BaseReturnDTO
{
    private static final long serialVersionUID = 1L;
    
    public GetVerifyCodeReturnDTO()
    {
        super();
    }
    
    public GetVerifyCodeReturnDTO( int result, String errmessage )
    {
        // Hands both values to the BaseReturnDTO constructor, for results that are built without
        // any reply XML.
        super( result, errmessage );
    }
    
    public GetVerifyCodeReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        if ( rch.parse( p_retxml ) == false )
        {
            // Overrides whatever result and error the handler managed to set before the failure.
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
            // Elements whose buffered text is empty are skipped, so result keeps its prior value
            // rather than failing to parse.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    GetVerifyCodeReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    GetVerifyCodeReturnDTO.this.setError( retString );
                }
            }
            super.endElement( uri, localName, qName );
        }
    }
}
