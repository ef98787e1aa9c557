/*
 * Holds the result code and error message returned by a verification-code check, filled by
 * formatFromXml from the XML reply. A private SAX handler stores the integer text of the result
 * element and the text of the error element in the enclosing object; other elements are not
 * dispatched. A failed parse sets a fixed code and a message quoting the raw XML instead.
 */
package com.tb.webservice.struct.yl;

import com.tb.webservice.api.XMLBaseHandler;

import org.xml.sax.SAXException;

/**
 * 类说明：校验验证码返回结果
 */
public class CheckCodeReturnDTO extends BaseReturnDTO
{
    private static final long serialVersionUID = 1L;
    
    public CheckCodeReturnDTO()
    {
        super();
    }
    
    public CheckCodeReturnDTO( int result, String errmessage )
    {
        // Passes both values to the BaseReturnDTO constructor, for building a result directly
        // without parsing any XML.
        super( result, errmessage );
    }
    
    public CheckCodeReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        if ( rch.parse( p_retxml ) == false )
        {
            // Overrides any result or error the handler had already set before parsing failed.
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
            // Empty elements are skipped, so <error/> keeps whatever error was set before.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    CheckCodeReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    CheckCodeReturnDTO.this.setError( retString );
                }
            }
            super.endElement( uri, localName, qName );
        }
    }
}
